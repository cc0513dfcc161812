// Stand-in for JEI's IGuiClickableArea (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.gui.handlers;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;

public interface IGuiClickableArea {
  static IGuiClickableArea createBasic(int x, int y, int width, int height, RecipeType<?>... types) {
    return new Basic(x, y, width, height, List.of(types));
  }
  record Basic(int x, int y, int width, int height, List<RecipeType<?>> types) implements IGuiClickableArea {}
}
