// Stand-in for JEI's IRecipeTransferManager (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe.transfer;

import java.util.Optional;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferManager {
  <C extends AbstractContainerMenu, R> Optional<IRecipeTransferHandler<C, R>> getRecipeTransferHandler(C menu, IRecipeCategory<R> category);
}
