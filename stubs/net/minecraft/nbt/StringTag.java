// Stand-in for Minecraft's StringTag (the game is not available here): only what Project Helix calls.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
    public byte getId() { return TAG_STRING; }
    public Tag copy() { return this; }
    public String toString() { return '"' + value + '"'; }
}
