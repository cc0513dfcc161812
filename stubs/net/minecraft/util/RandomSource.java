// Stand-in for Minecraft's RandomSource (the game is not available here): a plain java.util.Random.
package net.minecraft.util;

public class RandomSource extends java.util.Random {
    public static RandomSource create() { return new RandomSource(); }
}
