// Stand-in for Minecraft's Tag (the game is not available here): only what Project Helix calls.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;
    byte getId();
    Tag copy();
}
