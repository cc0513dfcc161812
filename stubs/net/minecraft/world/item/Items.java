// Stand-in for Minecraft's Items (the game is not available here): the vanilla items Project Helix names.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item PAPER = item("paper"), SUGAR = item("sugar"), GOLD_NUGGET = item("gold_nugget"), REDSTONE = item("redstone");
    public static final Item BEEF = item("beef"), PORKCHOP = item("porkchop"), CHICKEN = item("chicken"), MUTTON = item("mutton");
    public static final Item RABBIT = item("rabbit"), COD = item("cod"), SALMON = item("salmon");
    public static final Item DIRT = item("dirt"), COBBLESTONE = item("cobblestone"), WHEAT_SEEDS = item("wheat_seeds");
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(new Item.Properties().durability(250)));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    static {
        // Only these blocks get an item, each a plain BlockItem under its block's id; Minecraft
        // gives most blocks one.
        for (Block block : new Block[]{Blocks.GRASS_BLOCK, Blocks.FARMLAND, Blocks.GLASS, Blocks.COPPER_BLOCK, Blocks.SMOOTH_QUARTZ, Blocks.CAMPFIRE, Blocks.SOUL_CAMPFIRE})
            register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }
    private Items() {}
    private static Item item(String id) { return register(id, new Item(new Item.Properties())); }
    private static Item register(String id, Item item) { return Registry.register(BuiltInRegistries.ITEM, id, item); }
}
