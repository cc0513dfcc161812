// Stand-in for JEI's IRecipeSlotTooltipCallback (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import net.minecraft.network.chat.Component;

public interface IRecipeSlotTooltipCallback {
  void onTooltip(IRecipeSlotView slot, List<Component> tooltip);
}
