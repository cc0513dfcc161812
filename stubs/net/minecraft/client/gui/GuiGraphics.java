// Stand-in for Minecraft's GuiGraphics (the game is not available here): draws onto a headless Java2D image.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private static final Font FONT = new Font();
    private final Graphics2D g;

    public GuiGraphics(Graphics2D g) {
        this.g = g;
    }

    public GuiGraphics offset(int x, int y) {
        Graphics2D moved = (Graphics2D) g.create();
        moved.translate(x, y);
        return new GuiGraphics(moved);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        g.setFont(font.awt);
        if (shadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | 0xFF000000, true));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        g.drawString(text, x, y + 7);
        return x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    /**
     * Draws a grey square with the first two letters of the name, unlike the game, which renders
     * the item's model.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String name = stack.getHoverName().getString();
        fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
        drawString(FONT, name.substring(0, Math.min(2, name.length())), x + 2, y + 4, 0xFF000000, false);
        if (stack.getCount() > 1) drawString(FONT, "" + stack.getCount(), x + 17 - 6 * ("" + stack.getCount()).length(), y + 9, 0xFFFFFFFF, true);
    }

    /**
     * Drawn at a fixed offset from the cursor, unlike the game, which moves tooltips to keep them
     * on screen.
     */
    public void renderTooltip(Font font, List<FormattedCharSequence> lines, int x, int y) {
        int width = 0;
        for (FormattedCharSequence line : lines) width = Math.max(width, font.width(line.text()));
        fill(x + 9, y - 15, x + 17 + width, y - 9 + lines.size() * 10, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x + 13, y - 12 + i * 10, 0xFFFFFFFF, true);
    }
}
