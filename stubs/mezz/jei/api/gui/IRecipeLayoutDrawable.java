// Stand-in for JEI's IRecipeLayoutDrawable (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.gui;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.client.gui.GuiGraphics;

public interface IRecipeLayoutDrawable<R> {
  IRecipeSlotsView getRecipeSlotsView();
  void drawRecipe(GuiGraphics g, int mouseX, int mouseY);
}
