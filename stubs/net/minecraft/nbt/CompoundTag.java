// Stand-in for Minecraft's CompoundTag (the game is not available here): named tags with value equality.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() { return TAG_COMPOUND; }
    public CompoundTag copy() { CompoundTag copy = new CompoundTag(); tags.forEach((k, v) -> copy.tags.put(k, v.copy())); return copy; }
    public boolean isEmpty() { return tags.isEmpty(); }
    /**
     * Takes a null tag silently; Minecraft's put throws on a null value.
     */
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public void remove(String key) { tags.remove(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public boolean contains(String key, int type) { Tag t = tags.get(key); return t != null && (t.getId() == type || type == 99 && t instanceof NumericTag); }
    public void putInt(String key, int v) { put(key, new NumericTag(TAG_INT, v)); }
    public void putLong(String key, long v) { put(key, new NumericTag(TAG_LONG, v)); }
    public void putBoolean(String key, boolean v) { put(key, new NumericTag(TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }
    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public boolean getBoolean(String key) { return number(key).byteValue() != 0; }
    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }
    public boolean hasUUID(String key) { return tags.get(key) instanceof IntArrayTag a && a.value().length == 4; }
    public UUID getUUID(String key) {
        int[] a = ((IntArrayTag) tags.get(key)).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getFirst().getId() == type) ? l : new ListTag();
    }
    public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    public int hashCode() { return tags.hashCode(); }
    /**
     * Prints Java map text such as {a=...}, not the SNBT text Minecraft gives.
     */
    public String toString() { return tags.toString(); }
}
