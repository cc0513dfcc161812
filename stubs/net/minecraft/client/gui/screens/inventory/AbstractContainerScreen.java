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
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            inside.renderItem(slot.getItem(), slot.x, slot.y);
            if (mouseX - leftPos >= slot.x - 1 && mouseX - leftPos < slot.x + 17
                    && mouseY - topPos >= slot.y - 1 && mouseY - topPos < slot.y + 17) hoveredSlot = slot;
        }
        renderLabels(inside, mouseX - leftPos, mouseY - topPos);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title.getString(), 8, 6, 0xFF404040, false);
        graphics.drawString(font, "Inventory", 8, inventoryLabelY, 0xFF404040, false);
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && !hoveredSlot.getItem().isEmpty())
            graphics.renderTooltip(font, font.split(hoveredSlot.getItem().getHoverName(), 170), mouseX, mouseY);
    }
}
