/*
 * Places a lab machine whose kind is fixed per block instance. The block ticks its MachineEntity
 * on the server only and opens the entity's menu when used with an empty hand. On a reactor it
 * hands bucket use to a fluid handler. When broken, it drops itself carrying the entity's saved
 * data.
 */
package dev.helix.lab;

import dev.helix.GeneticsEvents;
import dev.helix.HelixMod;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.fluids.FluidUtil;

public final class MachineBlock extends Block implements EntityBlock {
    /**
     * The ordinal of this value is written into the menu buffer, so the order of MachineKind
     * constants must match on client and server.
     */
    public final MachineKind kind;

    public MachineBlock(MachineKind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new MachineEntity(pos, state); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking happens only on the server and only for the machine entity type; the client gets
        // null. The casts rely on that type check.
        return level.isClientSide || type != HelixMod.MACHINE_ENTITY.get() ? null
                : (BlockEntityTicker<T>) (BlockEntityTicker<MachineEntity>) MachineEntity::tick;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success so the hand swings; all the real work happens on the
        // server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof MachineEntity machine)) return InteractionResult.PASS;
        // The opening player's protection is recorded before the menu opens, and setChanged makes
        // sure the value is saved with the entity.
        machine.operatorProtection = GeneticsEvents.protection(player);
        machine.setChanged();
        // The block position is written first and the kind ordinal second, so whatever reads this
        // buffer must read them in that order.
        player.openMenu(machine, buf -> { buf.writeBlockPos(pos); buf.writeVarInt(kind.ordinal()); });
        return InteractionResult.CONSUME;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Because && binds tighter than ||, any non-reactor machine, and any item other than the
        // two buckets, falls through to useWithoutItem. For example, a water bucket on a
        // non-reactor machine opens its menu.
        if (kind != MachineKind.REACTOR || !stack.is(Items.WATER_BUCKET) && !stack.is(Items.BUCKET))
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        // FluidUtil fills or empties the held bucket against the fluid handler on the clicked
        // face. It gives CONSUME when fluid moved and FAIL when nothing did.
        return FluidUtil.interactWithFluidHandler(player, hand, level, pos, hit.getDirection())
                ? ItemInteractionResult.CONSUME : ItemInteractionResult.FAIL;
    }

    /** The machine keeps its items, settings and water in its drop; placing that item restores them. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        ItemStack drop = new ItemStack(this);
        // The block entity is present only when the loot context carries one. Without it, the drop
        // is a plain item with no saved data.
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof MachineEntity machine)
            machine.saveToItem(drop, params.getLevel().registryAccess());
        return List.of(drop);
    }
}
