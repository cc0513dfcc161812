// Stand-in for JEI's IGuiHandlerRegistration (JEI is not available here): only what Project Helix calls.
package mezz.jei.api.registration;

import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
  <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> screenClass, IGuiContainerHandler<T> handler);
}
