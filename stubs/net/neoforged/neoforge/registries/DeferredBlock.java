// Stand-in for NeoForge's DeferredBlock (NeoForge is not available here).
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/**
 * A block registry entry usable as an item; asItem throws until the block is bound.
 */
public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements ItemLike {
    DeferredBlock(ResourceLocation id) { super(id); }
    public Item asItem() { return get().asItem(); }
}
