// Stand-in for Minecraft's BlockBehaviour (the game is not available here): block settings and the overridable behaviour Project Helix uses.
package net.minecraft.world.level.block.state;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
    public boolean isAir() { return properties.air; }
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {}
    /** What the block's loot table data/<ns>/loot_table/blocks/<id>.json on the class path names: each pool's rolls pick one of its item entries; nothing without a table. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        List<ItemStack> drops = new ArrayList<>();
        try (InputStream in = BlockBehaviour.class.getResourceAsStream("/data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json")) {
            if (in == null) return drops;
            for (JsonElement pool : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("pools")) {
                JsonArray entries = pool.getAsJsonObject().getAsJsonArray("entries");
                // Reads rolls only as a plain integer, where Minecraft also accepts number
                // providers such as ranges.
                for (int roll = pool.getAsJsonObject().get("rolls").getAsInt(); roll > 0; roll--) {
                    // Picks an entry uniformly and ignores weights, conditions, functions and
                    // counts, unlike Minecraft's loot tables.
                    JsonObject entry = entries.get(params.getLevel().random.nextInt(entries.size())).getAsJsonObject();
                    drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()))));
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return drops;
    }

    public static class Properties {
        boolean replaceable, air, requiresCorrectTool;
        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour block) { Properties p = new Properties(); p.replaceable = block.properties.replaceable; p.air = block.properties.air; p.requiresCorrectTool = block.properties.requiresCorrectTool; return p; }
        /**
         * Ignores the value, unlike Minecraft, which sets the destroy time and explosion
         * resistance from it.
         */
        public Properties strength(float strength) { return this; }
        /**
         * Changes nothing, unlike Minecraft, which marks the block as not occluding.
         */
        public Properties noOcclusion() { return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectTool = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = true; replaceable = true; return this; }
    }
}
