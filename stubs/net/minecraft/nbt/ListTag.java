// Stand-in for Minecraft's ListTag (the game is not available here): a list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public byte getId() { return TAG_LIST; }
    public ListTag copy() { ListTag copy = new ListTag(); forEach(t -> copy.add(t.copy())); return copy; }
    public String getString(int i) { return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.value() : ""; }
    public CompoundTag getCompound(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
}
