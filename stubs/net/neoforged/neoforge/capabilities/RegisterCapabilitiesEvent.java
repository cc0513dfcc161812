// Stand-in for NeoForge's RegisterCapabilitiesEvent (NeoForge is not available here).
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        // A later provider for the same block replaces the earlier one; NeoForge keeps every
        // provider.
        for (Block block : blocks) capability.byBlock.put(block, provider);
    }
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.byEntity.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }
}
