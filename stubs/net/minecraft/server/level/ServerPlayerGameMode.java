// Stand-in for Minecraft's ServerPlayerGameMode (the game is not available here): a player's game mode and how its uses and block breaking reach blocks, items and events.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType type = GameType.SURVIVAL;
    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    public GameType getGameModeForPlayer() { return type; }
    public boolean changeGameModeForPlayer(GameType type) { this.type = type; return true; }

    public InteractionResult useItem(ServerPlayer player, ServerLevel level, ItemStack stack, InteractionHand hand) {
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        return stack.getItem().use(level, player, hand).getResult();
    }
    /** The block reacts to the held item first, then uses it with the main hand; else the item is used on it. A sneaking player holding an item skips the block. */
    public InteractionResult useItemOn(ServerPlayer player, ServerLevel level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!player.isShiftKeyDown() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            ItemInteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return InteractionResult.CONSUME;
            if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult used = state.useWithoutItem(level, player, hit);
                if (used.consumesAction()) return used;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(level, player, hand, hit));
    }
    /** Breaks the block: NeoForge's break event first, then drops for a survival player, with the correct tool where the block needs one. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        var entity = level.getBlockEntity(pos);
        level.removeBlock(pos, false);
        ItemStack tool = player.getMainHandItem();
        if (!player.isCreative() && (!state.requiresCorrectToolForDrops() || tool.getItem().isCorrectToolForDrops(tool, state)))
            Block.getDrops(state, level, pos, entity).forEach(drop -> Block.popResource(level, pos, drop));
        return true;
    }
}
