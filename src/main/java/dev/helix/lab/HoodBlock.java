package dev.helix.lab;

import net.minecraft.world.level.block.Block;

/** The clean workstation: machines within its reach handle samples with less contamination. */
public final class HoodBlock extends Block {
    public HoodBlock(Properties properties) {
        super(properties);
    }
}
