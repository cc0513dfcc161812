// Stand-in for Minecraft's ItemStack (the game is not available here): an item, a count and data components.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    /**
     * Starts empty, so has and get see only components set on this stack; in Minecraft they also
     * see the item's default components.
     */
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }
    /**
     * Uses the item's default; Minecraft reads the stack's max stack size component.
     */
    public int getMaxStackSize() { return isEmpty() ? 64 : item.getDefaultMaxStackSize(); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(ItemLike other) { return getItem() == other.asItem(); }

    public <T> T get(DataComponentType<T> type) { @SuppressWarnings("unchecked") T value = (T) components.get(type); return value; }
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    public <T> void set(DataComponentType<T> type, T value) { if (this == EMPTY) return; if (value == null) components.remove(type); else components.put(type, value); }
    public void remove(DataComponentType<?> type) { components.remove(type); }

    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, n);
        copy.components.putAll(components);
        return copy;
    }
    public ItemStack split(int n) { int taken = Math.min(n, getCount()); ItemStack part = copyWithCount(taken); shrink(taken); return part; }

    /**
     * Not clamped; Minecraft limits damage to between zero and the maximum.
     */
    public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }
    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unbreaking is ignored; in Minecraft it can cancel each point of damage.
        if (!isDamageableItem() || entity instanceof Player p && p.isCreative()) return;
        set(DataComponents.DAMAGE, getDamageValue() + amount);
        if (getDamageValue() >= item.getMaxDamage()) shrink(1);
    }
    public Component getHoverName() { return getItem().getName(this); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }
    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }
    public static int hashItemAndComponents(ItemStack stack) { return stack.isEmpty() ? 0 : 31 * stack.item.hashCode() + stack.components.hashCode(); }

    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag data = new CompoundTag();
        components.forEach((type, value) -> data.put(type.name(), write(type, value)));
        if (!data.isEmpty()) tag.put("components", data);
        return tag;
    }
    @SuppressWarnings("unchecked")
    private static <T> Tag write(DataComponentType<T> type, Object value) { return type.write().apply((T) value); }
    @SuppressWarnings("unchecked")
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id"))), tag.getInt("count"));
        CompoundTag data = tag.getCompound("components");
        for (DataComponentType<?> type : DataComponents.ALL)
            if (data.contains(type.name())) stack.set((DataComponentType<Object>) type, type.read().apply(data.get(type.name())));
        return stack.isEmpty() ? EMPTY : stack;
    }
    public String toString() { return getCount() + " " + getItem(); }
}
