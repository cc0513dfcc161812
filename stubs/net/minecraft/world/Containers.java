// Stand-in for Minecraft's Containers (the game is not available here): a removed container block drops what it held.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class Containers {
    private Containers() {}
    public static void dropContentsOnDestroy(BlockState state, BlockState newState, Level level, BlockPos pos) {
        if (state.is(newState.getBlock()) || !(level.getBlockEntity(pos) instanceof Container container)) return;
        for (int i = 0; i < container.getContainerSize(); i++) Block.popResource(level, pos, container.removeItemNoUpdate(i));
    }
}
