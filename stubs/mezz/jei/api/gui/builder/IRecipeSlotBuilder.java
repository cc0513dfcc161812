// Stand-in for JEI's IRecipeSlotBuilder (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.gui.builder;

import java.util.List;
import mezz.jei.api.gui.ingredient.IRecipeSlotTooltipCallback;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
  IRecipeSlotBuilder setSlotName(String name);
  IRecipeSlotBuilder setStandardSlotBackground();
  IRecipeSlotBuilder setOutputSlotBackground();
  IRecipeSlotBuilder addItemStack(ItemStack stack);
  IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);
  IRecipeSlotBuilder addTooltipCallback(IRecipeSlotTooltipCallback callback);
}
