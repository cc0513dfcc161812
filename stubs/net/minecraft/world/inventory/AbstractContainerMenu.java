// Stand-in for Minecraft's AbstractContainerMenu (the game is not available here): slots, data slots, shift-click merging and change broadcasting.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerData> dataSources = new ArrayList<>();
    private final List<Integer> dataIndexes = new ArrayList<>(), lastData = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }
    public MenuType<?> getType() { return menuType; }
    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); lastSlots.add(ItemStack.EMPTY); return slot; }
    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) { dataSources.add(data); dataIndexes.add(i); lastData.add(Integer.MIN_VALUE); }
    }
    public void setItem(int slot, ItemStack stack) { slots.get(slot).set(stack); }
    public void setData(int id, int value) { dataSources.get(id).set(dataIndexes.get(id), value); }
    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; }
    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);
    public boolean clickMenuButton(Player player, int id) { return false; }
    /**
     * Does nothing; Minecraft gives the stack held on the cursor back to the player, which this
     * stub does not track.
     */
    public void removed(Player player) {}

    /** Sends every slot and data value that changed since the last call to the synchronizer. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(now, lastSlots.get(i))) {
                lastSlots.set(i, now.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        for (int i = 0; i < dataSources.size(); i++) {
            int now = dataSources.get(i).get(dataIndexes.get(i));
            if (now != lastData.get(i)) {
                lastData.set(i, now);
                if (synchronizer != null) synchronizer.sendDataChange(this, i, now);
            }
        }
    }

    /** Merges the stack into slots start..end-1: first onto matching stacks, then into empty slots that accept it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++)
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int room = slot.getMaxStackSize(there) - there.getCount();
                    if (room <= 0) continue;
                    int n = Math.min(room, stack.getCount());
                    there.grow(n); stack.shrink(n); slot.setChanged(); moved = true;
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    // Keeps filling empty slots; Minecraft stops after the first empty slot it
                    // fills.
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack)))); moved = true;
                }
            }
        return moved;
    }
}
