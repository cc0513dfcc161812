// Stand-in for JEI's IJeiRuntime (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.transfer.IRecipeTransferManager;

public interface IJeiRuntime {
  IRecipeManager getRecipeManager();
  IRecipeTransferManager getRecipeTransferManager();
  IRecipesGui getRecipesGui();
  IJeiHelpers getJeiHelpers();
}
