// Stand-in for NeoForge's FluidUtil (NeoForge is not available here): a bucket in hand filling or draining a block's fluid handler.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public final class FluidUtil {
    private FluidUtil() {}
    /** Empties a full bucket into the handler, or fills an empty bucket from it; all or nothing, and the bucket is exchanged. */
    public static boolean interactWithFluidHandler(Player player, InteractionHand hand, Level level, BlockPos pos, Direction side) {
        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
        ItemStack held = player.getItemInHand(hand);
        if (handler == null || !(held.getItem() instanceof BucketItem bucket)) return false;
        ItemStack result;
        if (held.is(Items.BUCKET)) {
            FluidStack taken = handler.drain(1000, FluidAction.SIMULATE);
            if (taken.getAmount() != 1000 || taken.getFluid().getBucket() == Items.AIR) return false;
            handler.drain(1000, FluidAction.EXECUTE);
            result = new ItemStack(taken.getFluid().getBucket());
        } else {
            FluidStack content = new FluidStack(bucket.content, 1000);
            if (handler.fill(content, FluidAction.SIMULATE) != 1000) return false;
            handler.fill(content, FluidAction.EXECUTE);
            result = new ItemStack(Items.BUCKET);
        }
        if (player.isCreative()) return true;
        if (held.getCount() == 1) player.setItemInHand(hand, result);
        else { held.shrink(1); if (!player.getInventory().add(result)) player.drop(result, false); }
        return true;
    }
}
