// Stand-in for JEI's IFocusGroup (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {}
