// Stand-in for JEI's IRecipeCategory (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe.category;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface IRecipeCategory<T> {
  RecipeType<T> getRecipeType();
  Component getTitle();
  IDrawable getIcon();
  int getWidth();
  int getHeight();
  void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);
  default void draw(T recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {}
  default List<Component> getTooltipStrings(T recipe, IRecipeSlotsView slots, double mouseX, double mouseY) { return List.of(); }
  default boolean handleInput(T recipe, double mouseX, double mouseY, InputConstants.Key key) { return false; }
  default ResourceLocation getRegistryName(T recipe) { return null; }
}
