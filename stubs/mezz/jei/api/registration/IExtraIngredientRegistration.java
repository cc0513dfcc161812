// Stand-in for JEI's IExtraIngredientRegistration (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.registration;

import java.util.Collection;
import net.minecraft.world.item.ItemStack;

public interface IExtraIngredientRegistration {
  void addExtraItemStacks(Collection<ItemStack> stacks);
}
