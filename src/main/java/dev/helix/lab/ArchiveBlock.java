package dev.helix.lab;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** The Sample Archive of the Genome Analysis Array: a store of specimens that pipes fill and drain. */
public final class ArchiveBlock extends Block implements EntityBlock {
    public ArchiveBlock(Properties properties) {
        super(properties);
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ArchiveEntity(pos, state); }

    /** Breaking the archive drops it with the specimens it held. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = new ArrayList<>(super.getDrops(state, params));
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof ArchiveEntity archive)
            for (int i = 0; i < archive.getContainerSize(); i++) if (!archive.getItem(i).isEmpty()) drops.add(archive.getItem(i).copy());
        return drops;
    }
}
