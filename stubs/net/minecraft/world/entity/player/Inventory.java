// Stand-in for Minecraft's Inventory (the game is not available here): 36 slots, four armour slots and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }
    public ItemStack getSelected() { return items.get(selected); }
    private NonNullList<ItemStack> list(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }
    public int getContainerSize() { return 41; }
    public boolean isEmpty() { for (int i = 0; i < 41; i++) if (!getItem(i).isEmpty()) return false; return true; }
    public ItemStack getItem(int slot) { return list(slot).get(index(slot)); }
    public void setItem(int slot, ItemStack stack) { list(slot).set(index(slot), stack); }
    public ItemStack removeItem(int slot, int count) { ItemStack s = getItem(slot); return s.isEmpty() ? ItemStack.EMPTY : s.split(count); }
    public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItem(slot); setItem(slot, ItemStack.EMPTY); return s; }
    public void setChanged() {}
    /**
     * Checks identity only; Minecraft refuses a removed player or one more than 8 blocks away.
     */
    public boolean stillValid(Player player) { return player == this.player; }
    public void clearContent() { items.clear(); armor.clear(); offhand.clear(); }

    /** Merges into matching stacks first, then empty slots; false when some of the stack is left over. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Merges in slot order; Minecraft tries the selected slot and off hand first and, for
        // creative players, discards any leftover and returns true.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack) && slot.getCount() < slot.getMaxStackSize()) {
                    int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(moved); stack.shrink(moved);
                } else if (pass == 1 && slot.isEmpty()) {
                    items.set(i, stack.split(stack.getMaxStackSize()));
                }
            }
        return stack.isEmpty();
    }
}
