/*
 * Keeps nine item slots for the archive block, saves and loads them with the block entity's data,
 * and opens them to automation through WorldlyContainer. Menus and pipes read and write the same
 * list. Every change marks the entity changed so it gets saved, except removeItemNoUpdate and a
 * removal that takes nothing.
 */
package dev.helix.lab;

import dev.helix.HelixMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Sample Archive storage: nine slots, open to pipes on every face, saved with their items. */
public final class ArchiveEntity extends BlockEntity implements WorldlyContainer {
    /**
     * One shared array of all nine slot indices is returned for every face, so whatever receives
     * it must not change it, or every side would see the change.
     */
    private static final int[] SLOTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * The nine entries match the indices in SLOTS; an empty slot holds ItemStack.EMPTY, never
     * null.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);

    public ArchiveEntity(BlockPos pos, BlockState state) { super(HelixMod.ARCHIVE_ENTITY.get(), pos, state); }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { super.saveAdditional(tag, registries); ContainerHelper.saveAllItems(tag, items, registries); }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { super.loadAdditional(tag, registries); ContainerHelper.loadAllItems(tag, items, registries); }
    @Override public int getContainerSize() { return items.size(); }
    @Override public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    /**
     * ContainerHelper.removeItem splits up to count items out of the slot. For example, asking for
     * 5 from a slot of 3 returns 3 and leaves the slot empty. setChanged runs only when something
     * actually came out.
     */
    @Override public ItemStack removeItem(int slot, int count) { var stack = ContainerHelper.removeItem(items, slot, count); if (!stack.isEmpty()) setChanged(); return stack; }
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(items, slot); }
    /**
     * The given stack is stored first and then trimmed in place to the smaller of the container
     * limit and the item's own limit. For example, 20 of an item that stacks to 16 is kept as 16.
     */
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); stack.limitSize(Math.min(getMaxStackSize(), stack.getMaxStackSize())); setChanged(); }
    @Override public boolean stillValid(Player player) { return Container.stillValidBlockEntity(this, player); }
    @Override public void clearContent() { items.clear(); setChanged(); }
    /**
     * Every face sees all nine slots, and the two checks below allow any slot, stack and side, so
     * pipes can insert and extract freely.
     */
    @Override public int[] getSlotsForFace(Direction side) { return SLOTS; }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return true; }
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return true; }
}
