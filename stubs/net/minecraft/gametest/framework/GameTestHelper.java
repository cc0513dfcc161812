// Stand-in for Minecraft's GameTestHelper (the game is not available here): a test's own area of the server level, relative positions and results.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ties a test to its area's origin and turns relative positions into absolute ones. Results are a
 * succeeded flag and delayed tasks keyed to a tick count that only GameTestRunner advances.
 */
public class GameTestHelper {
    record Delayed(long tick, Runnable task) {}
    private final ServerLevel level;
    private final BlockPos origin;
    final List<Delayed> delayed = new ArrayList<>();
    long tick;
    boolean succeeded;

    GameTestHelper(ServerLevel level, BlockPos origin) { this.level = level; this.origin = origin; }
    public ServerLevel getLevel() { return level; }
    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative.getX(), relative.getY(), relative.getZ()); }
    public void setBlock(BlockPos relative, Block block) { setBlock(relative, block.defaultBlockState()); }
    public void setBlock(BlockPos relative, BlockState state) { level.setBlock(absolutePos(relative), state, 3); }
    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) {
        E entity = type.create(level);
        BlockPos pos = absolutePos(relative);
        entity.moveTo(pos.getX() + .5, pos.getY(), pos.getZ() + .5, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }
    /** A player of the given game mode that is not in the level's player list. */
    public Player makeMockPlayer(GameType type) {
        Player player = new Player(level, "test-mock-player") {
            public GameType gameMode() { return type; }
        };
        player.setPos(origin.getX() + .5, origin.getY(), origin.getZ() + .5);
        return player;
    }
    public void assertTrue(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void fail(String message) { throw new GameTestAssertException(message); }
    public void succeed() { succeeded = true; }
    public void runAfterDelay(long ticks, Runnable task) { delayed.add(new Delayed(tick + ticks, task)); }
}
