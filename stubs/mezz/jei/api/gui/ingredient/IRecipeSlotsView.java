// Stand-in for JEI's IRecipeSlotsView (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotsView {
  List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role);
}
