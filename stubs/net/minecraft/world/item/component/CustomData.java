// Stand-in for Minecraft's CustomData (the game is not available here): an immutable NBT compound on an item.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;
    private CustomData(CompoundTag tag) { this.tag = tag; }
    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
    public CompoundTag copyTag() { return tag.copy(); }
    public boolean isEmpty() { return tag.isEmpty(); }
    public boolean equals(Object o) { return o instanceof CustomData c && tag.equals(c.tag); }
    public int hashCode() { return tag.hashCode(); }
}
