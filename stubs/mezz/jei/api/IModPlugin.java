// Stand-in for JEI's IModPlugin (JEI is not available here): only what Project Helix calls.
package mezz.jei.api;

import mezz.jei.api.registration.*;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
  ResourceLocation getPluginUid();
  default void registerItemSubtypes(ISubtypeRegistration r) {}
  default void registerExtraIngredients(IExtraIngredientRegistration r) {}
  default void registerCategories(IRecipeCategoryRegistration r) {}
  default void registerRecipes(IRecipeRegistration r) {}
  default void registerRecipeTransferHandlers(IRecipeTransferRegistration r) {}
  default void registerRecipeCatalysts(IRecipeCatalystRegistration r) {}
  default void registerGuiHandlers(IGuiHandlerRegistration r) {}
  default void onRuntimeAvailable(IJeiRuntime r) {}
}
