// Stand-in for Minecraft's Mth (the game is not available here): only what Project Helix calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
}
