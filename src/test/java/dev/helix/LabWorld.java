/*
 * Builds a server, its overworld and one joined player per instance, and gives tests short calls
 * for ticking, spawning, holding, using items and searching the inventory. The constructor points
 * the static client message hook at this instance's chat list before the first player joins, so
 * messages to any player, including later joins, are recorded. Because that hook is static, only
 * the most recently built LabWorld receives messages.
 */
package dev.helix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Test helper: the mod loaded on a stand-in server with one logged-in player whose chat is recorded. */
public class LabWorld {
    static { ModLoader.load(Dist.DEDICATED_SERVER); }
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final List<String> chat = new ArrayList<>();
    public final ServerPlayer player;

    public LabWorld(int permission) {
        // Records both chat and action-bar messages as plain text; the action-bar flag is ignored.
        ServerGamePacketListenerImpl.client = (message, actionBar) -> chat.add(message.getString());
        player = join("Tester", permission);
    }
    public ServerPlayer join(String name, int permission) {
        ServerPlayer p = new ServerPlayer(server, level, name, permission);
        // Every player starts at (.5, 64, .5), and spawn uses the same y of 64, so players and
        // creatures stand at one height.
        p.setPos(.5, 64, .5);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }
    /**
     * Each step is one full server tick, so durations counted in ticks map directly to calls here.
     */
    public void tick(int ticks) { for (int i = 0; i < ticks; i++) server.tickServer(); }
    public <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(level);
        entity.setPos(x, 64, z);
        level.addFreshEntity(entity);
        return entity;
    }
    /**
     * Returns the same stack it placed, so a test can watch that stack's count or data change
     * after a use.
     */
    public ItemStack hold(InteractionHand hand, ItemStack stack) { player.setItemInHand(hand, stack); return stack; }
    /**
     * Always uses the main-hand stack; the off hand takes part only through the held item's own
     * logic.
     */
    public InteractionResult use() { return player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND); }
    public InteractionResult useOn(BlockPos pos) {
        // Simulates a click on the center of the block's top face, so anything placed lands at
        // pos.above().
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }
    /** The first inventory stack of that helix item, or EMPTY. */
    public ItemStack find(String name) {
        return player.getInventory().items.stream().filter(s -> s.is(HelixMod.item(name))).findFirst().orElse(ItemStack.EMPTY);
    }
}
