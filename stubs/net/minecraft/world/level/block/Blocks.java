// Stand-in for Minecraft's Blocks (the game is not available here): the vanilla blocks Project Helix names.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * Registers just these blocks, each with bare properties such as air or replaceable and none of
 * the strength, sound or other settings that Minecraft's blocks carry.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of()));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of()));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().replaceable()));
    public static final Block TALL_GRASS = register("tall_grass", new Block(Properties.of().replaceable()));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of()));
    public static final Block GLASS = register("glass", new Block(Properties.of()));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(Properties.of()));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", new Block(Properties.of()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(Properties.of()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new CampfireBlock(Properties.of()));
    private Blocks() {}
    private static Block register(String id, Block block) { return Registry.register(BuiltInRegistries.BLOCK, id, block); }
}
