// Stand-in for Minecraft's numeric NBT tags (the game is not available here): one class for byte, int, long and double tags.
package net.minecraft.nbt;

public record NumericTag(int type, Number value) implements Tag {
    public byte getId() { return (byte) type; }
    public Tag copy() { return this; }
    public String toString() { return value.toString(); }
}
