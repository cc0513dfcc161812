// Stand-in for Minecraft's FormattedCharSequence (the game is not available here): a line of plain text.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
