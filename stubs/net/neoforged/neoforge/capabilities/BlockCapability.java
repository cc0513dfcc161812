// Stand-in for NeoForge's BlockCapability (NeoForge is not available here): providers registered per block and per block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    final Map<Block, IBlockCapabilityProvider<T, C>> byBlock = new HashMap<>();
    final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> byEntity = new HashMap<>();
    BlockCapability() {}
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity entity, C context) {
        var provider = byBlock.get(state.getBlock());
        // A null result from the block provider is returned without trying the entity provider;
        // NeoForge tries each provider for the block until one gives a value.
        if (provider != null) return provider.getCapability(level, pos, state, entity, context);
        var fromEntity = entity == null ? null : byEntity.get(entity.getType());
        return fromEntity == null ? null : fromEntity.getCapability(entity, context);
    }
}
