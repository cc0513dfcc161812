// Stand-in for JEI's IRecipesGui (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.runtime;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;

public interface IRecipesGui {
  void showTypes(List<RecipeType<?>> types);
}
