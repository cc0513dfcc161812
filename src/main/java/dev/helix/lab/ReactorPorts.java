/*
 * Exposes a formed reactor's inventory and water tank to neighbouring automation through separate
 * port blocks. Capability registration attaches item and fluid handlers to the port blocks. Each
 * handler stores only a level and position. On every call it re-checks the block and looks up the
 * controller through `controller`, so nothing is cached and a broken or removed reactor reads as
 * empty or refuses transfers. Input ports can only insert into slots 0-5, and output ports can
 * only extract from slots 6-8.
 */
package dev.helix.lab;

import dev.helix.HelixMod;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

public final class ReactorPorts {
    private ReactorPorts() {}

    /** Finds the single formed reactor on the port's row; returns null when none or more than one match. */
    public static MachineEntity controller(Level level, BlockPos port) {
        // Stays null until one qualifying reactor is seen; a second hit returns null at once, so
        // two reactors sharing a port are treated as ambiguous rather than picking one.
        MachineEntity match = null;
        // Scans a 5x5 square on the port's own y level. The adjacency test below only passes at dz
        // 0 with dx -1, 0 or +1, so the other offsets never match.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            BlockPos p = port.offset(dx, 0, dz);
            // `hasChunkAt` is checked first so that probing an edge position never loads a chunk
            // just to read its block entity.
            if (level.hasChunkAt(p) && level.getBlockEntity(p) instanceof MachineEntity m
                    && m.kind() == MachineKind.REACTOR && Multiblocks.formed(m)
                    && (port.equals(p) || port.equals(p.west()) || port.equals(p.east()))) {
                if (match != null) return null;
                match = m;
            }
        }
        return match;
    }

    /**
     * The input and output port blocks get one item handler factory per name. Water is exposed on
     * the input port and on the reactor block itself, and the archive block entity is wrapped
     * directly as a plain container.
     */
    public static void register(RegisterCapabilitiesEvent event) {
        // The loop variable `name` is captured by each lambda, so each factory knows whether it
        // builds an output container.
        for (String name : List.of("reactor_input_port", "reactor_output_port"))
            event.registerBlock(Capabilities.ItemHandler.BLOCK,
                    (level, pos, state, be, side) -> new SidedInvWrapper(
                            new PortContainer(level, pos, name.equals("reactor_output_port")),
                            Direction.UP),
                    HelixMod.COMPONENTS.get(name).get());
        // Both blocks get a `WaterPort` that resolves the controller from its own position, so the
        // reactor block counts as its own port.
        event.registerBlock(Capabilities.FluidHandler.BLOCK,
                (level, pos, state, be, side) -> new WaterPort(level, pos),
                HelixMod.COMPONENTS.get("reactor_input_port").get(),
                HelixMod.MACHINES.get(MachineKind.REACTOR).get());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, HelixMod.ARCHIVE_ENTITY.get(),
                (be, side) -> new InvWrapper(be));
    }

    /** Direct remote slots, not a virtual copy, so saves and hoppers stay authoritative. */
    public static final class PortContainer implements WorldlyContainer {
        private final Level level; private final BlockPos pos; private final boolean output;
        public PortContainer(Level level, BlockPos pos, boolean output) { this.level = level; this.pos = pos.immutable(); this.output = output; }
        /**
         * Returns null if the port block at `pos` has been replaced by something else, so a stale
         * handler stops touching the reactor.
         */
        private MachineEntity machine() {
            String id = output ? "reactor_output_port" : "reactor_input_port";
            if (!level.getBlockState(pos).is(HelixMod.COMPONENTS.get(id).get())) return null;
            return controller(level, pos);
        }
        @Override public int getContainerSize() { return 9; }
        /**
         * Resolves the controller again on each of the nine `getItem` calls; a missing controller
         * makes every slot read empty, so this returns true.
         */
        @Override public boolean isEmpty() { for (int i=0;i<9;i++) if (!getItem(i).isEmpty()) return false; return true; }
        @Override public ItemStack getItem(int slot) { MachineEntity m = machine(); return m == null ? ItemStack.EMPTY : m.getItem(slot); }
        /**
         * Only output ports may extract, and only from slots 6-8, so input materials can never be
         * pulled back out.
         */
        @Override public ItemStack removeItem(int slot, int amount) { MachineEntity m = machine(); return m == null || !output || slot < 6 ? ItemStack.EMPTY : m.removeItem(slot, amount); }
        /**
         * Asks for up to 64 items, which takes a whole slot only when its stack holds at most 64.
         */
        @Override public ItemStack removeItemNoUpdate(int slot) { return removeItem(slot, 64); }
        /**
         * Writes are limited to input slots 0-5 on input ports; output slots can be changed only
         * by the machine itself.
         */
        @Override public void setItem(int slot, ItemStack stack) { MachineEntity m = machine(); if (m != null && !output && slot < 6) m.setItem(slot, stack); }
        @Override public void setChanged() { MachineEntity m = machine(); if (m != null) m.setChanged(); }
        @Override public boolean stillValid(Player player) { return machine() != null; }
        /**
         * Left as a no-op, so a generic clear through this view cannot wipe the reactor's slots.
         */
        @Override public void clearContent() {}
        /**
         * The side argument is ignored. Input faces offer slots 0-3, and output faces offer slots
         * 6-8.
         */
        @Override public int[] getSlotsForFace(Direction side) { return output ? new int[]{6,7,8} : new int[]{0,1,2,3}; }
        /**
         * Each input slot takes exactly one ingredient family: slot 0 grown culture, slot 1
         * protein, slot 2 sugar, slot 3 one of three media. Any other slot rejects everything.
         */
        @Override public boolean canPlaceItem(int slot, ItemStack stack) { return machine() != null && !output && switch (slot) {
            case 0 -> stack.is(HelixMod.item("grown_culture")); case 1 -> stack.is(HelixMod.item("protein"));
            case 2 -> stack.is(Items.SUGAR); case 3 -> stack.is(HelixMod.item("biological_broth")) || stack.is(HelixMod.item("nutrient_medium")) || stack.is(HelixMod.item("selective_medium"));
            default -> false; }; }
        @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return machine() != null && canPlaceItem(slot, stack); }
        @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return machine() != null && output && slot >= 6; }
    }

    public static final class WaterPort implements IFluidHandler {
        private final Level level; private final BlockPos pos;
        public WaterPort(Level level, BlockPos pos) { this.level = level; this.pos = pos.immutable(); }
        private MachineEntity machine() {
            if (!level.getBlockState(pos).is(HelixMod.COMPONENTS.get("reactor_input_port").get())
                    && !level.getBlockState(pos).is(HelixMod.MACHINES.get(MachineKind.REACTOR).get())) return null;
            return controller(level, pos);
        }
        @Override public int getTanks() { return 1; }
        /**
         * Returns a copy, so callers cannot change the reactor's tank through the stack they
         * receive.
         */
        @Override public FluidStack getFluidInTank(int tank) { MachineEntity m = machine(); return m == null ? FluidStack.EMPTY : m.water.getFluid().copy(); }
        /**
         * Reports a fixed 8000 whatever the underlying `water` tank holds; actual acceptance is
         * decided by `water.fill`.
         */
        @Override public int getTankCapacity(int tank) { return 8000; }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return tank == 0 && stack.is(Fluids.WATER); }
        @Override public int fill(FluidStack resource, FluidAction action) { MachineEntity m = machine(); return m == null ? 0 : m.water.fill(resource, action); }
        @Override public FluidStack drain(FluidStack resource, FluidAction action) { MachineEntity m = machine(); return m == null ? FluidStack.EMPTY : m.water.drain(resource, action); }
        @Override public FluidStack drain(int amount, FluidAction action) { MachineEntity m = machine(); return m == null ? FluidStack.EMPTY : m.water.drain(amount, action); }
    }
}
