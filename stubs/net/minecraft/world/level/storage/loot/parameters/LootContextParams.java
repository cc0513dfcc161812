// Stand-in for Minecraft's LootContextParams (the game is not available here): the parameter Project Helix reads.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.level.block.entity.BlockEntity;

public final class LootContextParams {
    public static final LootContextParam<BlockEntity> BLOCK_ENTITY = new LootContextParam<>("block_entity");
    private LootContextParams() {}
}
