// Stand-in for Minecraft's Level (the game is not available here): blocks, block entities and entities in one unbounded area; no chunks, light or physics.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(ResourceLocation.withDefaultNamespace("dimension"), ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime = 1000;

    protected Level(boolean clientSide) { isClientSide = clientSide; }
    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public MinecraftServer getServer() { return null; }
    public DamageSources damageSources() { return damageSources; }
    public long getGameTime() { return gameTime; }
    /**
     * Uses the time alone; Minecraft checks sky darkness, which weather also raises.
     */
    public boolean isDay() { return dayTime % 24000 < 12000; }
    /**
     * Always true; Minecraft answers only for loaded chunks.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /** Places the state; a new block tells the old one it is removed and replaces the old block entity with its own. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored: there are no neighbour updates, no onPlace for the new block and no
        // height limit, where Minecraft refuses positions outside the build height.
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (old.getBlock() != state.getBlock()) old.onRemove(this, pos, state, false);
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos.immutable(), state);
        if (old.getBlock() != state.getBlock()) {
            removeBlockEntity(pos);
            if (state.getBlock() instanceof EntityBlock block) setBlockEntity(block.newBlockEntity(pos, state));
        } else if (blockEntities.get(pos) != null) blockEntities.get(pos).setBlockState(state);
        return true;
    }
    /**
     * Always leaves air; Minecraft leaves the fluid a waterlogged block held.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        entity.clearRemoved();
        BlockEntity old = blockEntities.put(entity.getBlockPos(), entity);
        if (old != null && old != entity) old.setRemoved();
    }
    public void removeBlockEntity(BlockPos pos) { BlockEntity old = blockEntities.remove(pos); if (old != null) old.setRemoved(); }
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    public boolean canSeeSky(BlockPos pos) {
        for (BlockPos p : blocks.keySet()) if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY()) return false;
        return true;
    }
    /** No light engine here: open sky by day is fully lit, anything else dark. */
    public int getMaxLocalRawBrightness(BlockPos pos) { return isDay() && canSeeSky(pos) ? 15 : 0; }

    /**
     * Always succeeds and posts no join event; in Minecraft EntityJoinLevelEvent can cancel it and
     * a duplicate UUID is refused.
     */
    public boolean addFreshEntity(Entity entity) { entity.setLevel(this); entities.add(entity); return true; }
    public List<Entity> getAllEntities() { entities.removeIf(Entity::isRemoved); return List.copyOf(entities); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : getAllEntities()) if (type.isInstance(e) && e.getBoundingBox().intersects(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    /** Steps along the ray and stops at the first non-air block. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), delta = context.getTo().subtract(from);
        int steps = (int) Math.ceil(Math.sqrt(delta.distanceToSqr(Vec3.ZERO)) * 10);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(delta.scale(steps == 0 ? 0 : (double) i / steps));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            // Every block is treated as a full cube hit from above; Minecraft tests block shapes
            // and reports the face crossed.
            if (!getBlockState(pos).isAir()) return new BlockHitResult(at, Direction.UP, pos, false);
        }
        return BlockHitResult.miss(context.getTo(), Direction.UP, BlockPos.containing(context.getTo().x, context.getTo().y, context.getTo().z));
    }

    /** One game tick: random block ticks on the server (3 per 16x16x16 section, so each block's chance is 3 in 4096), entities (with NeoForge's entity tick events), then block entity tickers. */
    public void tick() {
        gameTime++;
        dayTime++;
        if (this instanceof ServerLevel server)
            for (var block : List.copyOf(blocks.entrySet())) if (random.nextInt(4096) < 3) block.getValue().randomTick(server, block.getKey(), random);
        for (Entity e : getAllEntities()) {
            if (e.isRemoved()) continue;
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e));
            e.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        for (BlockEntity entity : List.copyOf(blockEntities.values())) tickBlockEntity(entity);
    }
    private <T extends BlockEntity> void tickBlockEntity(T entity) {
        if (entity.isRemoved() || !(entity.getBlockState().getBlock() instanceof EntityBlock block)) return;
        @SuppressWarnings("unchecked") BlockEntityType<T> type = (BlockEntityType<T>) entity.getType();
        BlockEntityTicker<T> ticker = block.getTicker(this, entity.getBlockState(), type);
        if (ticker != null) ticker.tick(this, entity.getBlockPos(), entity.getBlockState(), entity);
    }
}
