// Stand-in for JEI's RecipeIngredientRole (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole { INPUT, OUTPUT }
