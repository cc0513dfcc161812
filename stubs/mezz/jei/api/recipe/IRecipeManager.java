// Stand-in for JEI's IRecipeManager (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe;

import java.util.Optional;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeManager {
  <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> type);
  <R> IRecipeCategory<R> getRecipeCategory(RecipeType<R> type);
  <R> Optional<IRecipeLayoutDrawable<R>> createRecipeLayoutDrawable(IRecipeCategory<R> category, R recipe, IFocusGroup focuses);
}
