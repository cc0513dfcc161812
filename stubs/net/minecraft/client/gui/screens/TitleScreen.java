// Stand-in for Minecraft's TitleScreen (the game is not available here): the title and how to start a world.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF1E2A3A);
        graphics.drawString(font, "MINECRAFT 1.21.1 (stand-in)", width / 2 - 81, height / 4, 0xFFFFFFFF, true);
        graphics.drawString(font, "Start a world: --quickPlaySingleplayer <name>", width / 2 - 135, height / 4 + 24, 0xFFA0A0A0, false);
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
