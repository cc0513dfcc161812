// Stand-in for JEI's IFocusFactory (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe;

public interface IFocusFactory {
  IFocusGroup getEmptyFocusGroup();
}
