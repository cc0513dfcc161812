// Stand-in for Minecraft's Fluid (the game is not available here): a fluid and the bucket that carries it.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class Fluid {
    private final java.util.function.Supplier<Item> bucket;
    public Fluid(java.util.function.Supplier<Item> bucket) { this.bucket = bucket; }
    public Item getBucket() { return bucket.get(); }
    public String toString() { return BuiltInRegistries.FLUID.getKey(this).toString(); }
}
