// Stand-in for Minecraft's PickaxeItem (the game is not available here): the correct tool for the blocks in the tag minecraft:mineable/pickaxe on the class path.
package net.minecraft.world.item;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class PickaxeItem extends Item {
    private static Set<String> mineable;
    public PickaxeItem(Properties properties) { super(properties); }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        if (mineable == null) {
            mineable = new HashSet<>();
            try (InputStream in = PickaxeItem.class.getResourceAsStream("/data/minecraft/tags/block/mineable/pickaxe.json")) {
                if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonArray("values").forEach(value -> mineable.add(value.getAsString()));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        // Ignores tier: any block in the tag counts, though Minecraft needs a diamond pickaxe for
        // obsidian.
        return mineable.contains(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
    }
}
