/*
 * Only the input variant reacts to items. An empty or water bucket is handed to NeoForge's
 * FluidUtil against the fluid handler exposed at the port's position, with the client simply
 * reporting success.
 */
package dev.helix.lab;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidUtil;

/** The Culture Bioreactor's input or output port; a bucket on the input port fills or drains the reactor's water. */
public final class ReactorPortBlock extends Block {
    /**
     * Input and output ports are separate block instances, each fixed by this flag at
     * construction.
     */
    public final boolean output;

    public ReactorPortBlock(boolean output, Properties properties) {
        super(properties);
        this.output = output;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Since && binds tighter, an output port, or any item other than the two buckets, passes
        // to the default block interaction.
        if (output || !stack.is(Items.WATER_BUCKET) && !stack.is(Items.BUCKET)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        // FAIL means no fluid moved, for example when an empty bucket is used while the handler
        // holds no water.
        return FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.getDirection())
                ? ItemInteractionResult.CONSUME : ItemInteractionResult.FAIL;
    }
}
