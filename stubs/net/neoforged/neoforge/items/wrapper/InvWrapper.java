// Stand-in for NeoForge's InvWrapper (NeoForge is not available here): a container seen as an item handler; simulation changes nothing.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Moves stacks into and out of container slots, merging only into empty or matching slots up to
 * the lower of the container and item stack limits; simulate changes nothing.
 */
public class InvWrapper implements IItemHandler {
    private final Container container;
    public InvWrapper(Container container) { this.container = container; }
    protected boolean mayInsert(int slot, ItemStack stack) { return container.canPlaceItem(slot, stack); }
    protected boolean mayExtract(int slot, ItemStack stack) { return true; }
    protected int containerSlot(int slot) { return slot; }
    public int getSlotLimit(int slot) { return container.getMaxStackSize(); }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int target = containerSlot(slot);
        if (stack.isEmpty() || target < 0 || !mayInsert(target, stack)) return stack;
        ItemStack there = container.getItem(target);
        if (!there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) return stack;
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        int moved = Math.min(stack.getCount(), limit - there.getCount());
        if (moved <= 0) return stack;
        if (!simulate) {
            container.setItem(target, stack.copyWithCount(there.getCount() + moved));
            container.setChanged();
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int target = containerSlot(slot);
        if (amount <= 0 || target < 0) return ItemStack.EMPTY;
        ItemStack there = container.getItem(target);
        if (there.isEmpty() || !mayExtract(target, there)) return ItemStack.EMPTY;
        int moved = Math.min(amount, there.getCount());
        if (simulate) return there.copyWithCount(moved);
        ItemStack taken = container.removeItem(target, moved);
        container.setChanged();
        return taken;
    }
}
