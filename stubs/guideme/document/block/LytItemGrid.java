// Stand-in for GuideME's LytItemGrid (GuideME is not available here): only what Project Helix calls.
package guideme.document.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class LytItemGrid extends LytNode {
  public final List<ItemStack> items = new ArrayList<>();

  public void addItem(ItemStack stack) { items.add(stack); }
}
