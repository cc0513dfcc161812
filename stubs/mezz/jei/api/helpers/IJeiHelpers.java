// Stand-in for JEI's IJeiHelpers (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.helpers;

import mezz.jei.api.recipe.IFocusFactory;

public interface IJeiHelpers {
  IGuiHelper getGuiHelper();
  IFocusFactory getFocusFactory();
}
