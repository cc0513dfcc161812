// Stand-in for Minecraft's BuiltInRegistries (the game is not available here): the registries Project Helix reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/**
 * Holds only seven registries. byKey searches just those seven and returns null for any other key.
 */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("entity_type")), ResourceLocation.withDefaultNamespace("pig"));
    public static final Registry<Fluid> FLUID = new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("fluid")), ResourceLocation.withDefaultNamespace("empty"));
    private BuiltInRegistries() {}
    public static Registry<?> byKey(ResourceKey<?> key) {
        for (Registry<?> r : new Registry<?>[]{BLOCK, ITEM, BLOCK_ENTITY_TYPE, MENU, CREATIVE_MODE_TAB, ENTITY_TYPE, FLUID})
            if (r.key().equals(key)) return r;
        return null;
    }
}
