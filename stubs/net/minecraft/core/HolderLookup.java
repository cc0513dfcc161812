// Stand-in for Minecraft's HolderLookup (the game is not available here): the registry lookup passed to save and load code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
