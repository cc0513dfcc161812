// Stand-in for Minecraft's AbstractContainerScreen (the game is not available here): only what Project Helix calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166, inventoryLabelY = 72, leftPos, topPos;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    /**
     * containerTick runs on every tick here; Minecraft skips it and closes the container once the
     * player is dead or removed.
     */
    @Override
    public final void tick() {
        containerTick();
    }

    protected void containerTick() {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        GuiGraphics inside = graphics.offset(leftPos, topPos);
        for (Slot slot : menu.slots) inside.renderItem(slot.getItem(), slot.x, slot.y);
        hoveredSlot = findSlot(mouseX, mouseY);
        renderLabels(inside, mouseX - leftPos, mouseY - topPos);
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots)
            if (mouseX - leftPos >= slot.x - 1 && mouseX - leftPos < slot.x + 17
                    && mouseY - topPos >= slot.y - 1 && mouseY - topPos < slot.y + 17) return slot;
        return null;
    }

    // A click on a slot is a shift-click here: the stack moves through the menu's quickMoveStack.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        if (slot != null) minecraft.gameMode.handleQuickMove(menu.containerId, slot.index);
        return slot != null;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /**
     * The inventory label is fixed English text here; Minecraft draws the translated player
     * inventory title at inventoryLabelX.
     */
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title.getString(), 8, 6, 0xFF404040, false);
        graphics.drawString(font, "Inventory", 8, inventoryLabelY, 0xFF404040, false);
    }

    /**
     * Only the item's hover name shows here; Minecraft shows the item's full tooltip lines.
     */
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && !hoveredSlot.getItem().isEmpty())
            graphics.renderTooltip(font, font.split(hoveredSlot.getItem().getHoverName(), 170), mouseX, mouseY);
    }
}
