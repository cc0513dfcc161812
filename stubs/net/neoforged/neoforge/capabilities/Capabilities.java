// Stand-in for NeoForge's Capabilities (NeoForge is not available here): the block capabilities Project Helix uses.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    private Capabilities() {}
    public static final class ItemHandler { public static final BlockCapability<IItemHandler, Direction> BLOCK = new BlockCapability<>(); }
    public static final class FluidHandler { public static final BlockCapability<IFluidHandler, Direction> BLOCK = new BlockCapability<>(); }
}
