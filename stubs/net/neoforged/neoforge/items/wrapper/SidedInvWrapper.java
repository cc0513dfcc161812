// Stand-in for NeoForge's SidedInvWrapper (NeoForge is not available here): one face of a worldly container, its slots mapped through getSlotsForFace.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class SidedInvWrapper extends InvWrapper {
    private final WorldlyContainer container;
    private final Direction side;
    public SidedInvWrapper(WorldlyContainer container, Direction side) { super(container); this.container = container; this.side = side; }
    protected int containerSlot(int slot) { int[] slots = container.getSlotsForFace(side); return slot >= 0 && slot < slots.length ? slots[slot] : -1; }
    protected boolean mayInsert(int slot, ItemStack stack) { return container.canPlaceItemThroughFace(slot, stack, side); }
    protected boolean mayExtract(int slot, ItemStack stack) { return container.canTakeItemThroughFace(slot, stack, side); }
}
