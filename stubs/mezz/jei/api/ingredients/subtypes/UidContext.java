// Stand-in for JEI's UidContext (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.ingredients.subtypes;

public enum UidContext { Recipe }
