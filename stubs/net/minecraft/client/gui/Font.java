// Stand-in for Minecraft's Font (the game is not available here): a monospaced font, 6 GUI pixels a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9)
            .deriveFont(java.awt.geom.AffineTransform.getScaleInstance(1.1, 1));

    /**
     * Each character counts 6 pixels, unlike the game's font, which measures each glyph's own
     * width.
     */
    public int width(String text) {
        return text.length() * 6;
    }

    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / 6)));
    }

    /**
     * Wraps by character count, so lines break at other places than in the game.
     */
    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int max = Math.max(1, width / 6);
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                while (word.length() > max) {
                    if (!line.isEmpty()) { add(lines, line); }
                    lines.add(word.substring(0, max)::toString);
                    word = word.substring(max);
                }
                if (!line.isEmpty() && line.length() + 1 + word.length() > max) add(lines, line);
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
            }
            add(lines, line);
        }
        return lines;
    }

    private static void add(List<FormattedCharSequence> lines, StringBuilder line) {
        String text = line.toString();
        lines.add(() -> text);
        line.setLength(0);
    }
}
