// Stand-in for Minecraft's DataComponents (the game is not available here): the components Project Helix uses.
package net.minecraft.core.component;

import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.component.CustomData;

/**
 * Holds only three components, each with plain NBT write and read functions, in place of
 * Minecraft's codecs.
 */
public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("minecraft:custom_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = new DataComponentType<>("minecraft:block_entity_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("minecraft:damage", v -> new NumericTag(Tag.TAG_INT, v), tag -> ((NumericTag) tag).value().intValue());
    public static final List<DataComponentType<?>> ALL = List.of(CUSTOM_DATA, BLOCK_ENTITY_DATA, DAMAGE);
    private DataComponents() {}
}
