// Stand-in for JEI's IRecipeTransferHandlerHelper (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe.transfer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferHandlerHelper {
  <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(IRecipeTransferInfo<C, R> info);
  IRecipeTransferError createUserErrorWithTooltip(Component tooltip);
}
