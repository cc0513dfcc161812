// Stand-in for JEI's IRecipeTransferHandler (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.recipe.transfer;

import java.util.Optional;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface IRecipeTransferHandler<C extends AbstractContainerMenu, R> {
  Class<? extends C> getContainerClass();
  Optional<MenuType<C>> getMenuType();
  RecipeType<R> getRecipeType();
  IRecipeTransferError transferRecipe(C menu, R recipe, IRecipeSlotsView slots, Player player, boolean maxTransfer, boolean doTransfer);
}
