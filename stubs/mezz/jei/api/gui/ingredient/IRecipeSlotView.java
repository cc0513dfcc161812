// Stand-in for JEI's IRecipeSlotView (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.gui.ingredient;

import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
  Stream<ItemStack> getItemStacks();
}
