// Stand-in for Minecraft's Screen (the game is not available here): only what Project Helix and the stand-in client call.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    public void renderWidgetTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        for (AbstractWidget widget : renderables)
            if (widget.getTooltip() != null && widget.isMouseOver(mouseX, mouseY))
                graphics.renderTooltip(font, widget.getTooltip().toCharSequence(minecraft), mouseX, mouseY);
    }

    /**
     * Passes the click to the widgets without focusing the clicked one, unlike the game, which
     * also sets focus and starts dragging.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : renderables) if (widget.mouseClicked(mouseX, mouseY, button)) return true;
        return false;
    }

    public void mouseMoved(double mouseX, double mouseY) {
    }

    /**
     * Escape always closes the screen here, while the game first checks whether the screen allows
     * it and also handles focus navigation keys.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode != GLFW.GLFW_KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void tick() {
    }

    public void removed() {
    }
}
