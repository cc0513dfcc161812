// Stand-in for Minecraft's Entity (the game is not available here): position, identity and level of a thing in the world; no physics.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = RandomSource.create();

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Component getName() { return type.getDescription(); }
    public CompoundTag getPersistentData() { return persistentData; }
    public RandomSource getRandom() { return random; }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getBbWidth() { return type.width(); }
    public float getBbHeight() { return type.height(); }
    public float getEyeHeight() { return getBbHeight() * .85F; }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public AABB getBoundingBox() { double w = getBbWidth() / 2; return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w); }
    /** The unit vector this entity faces: yaw 0 looks south (+Z), pitch 90 looks down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return position().distanceToSqr(pos); }
    public double distanceToSqr(double x, double y, double z) { return distanceToSqr(new Vec3(x, y, z)); }
    /**
     * Always false; Minecraft checks the fluid around the entity.
     */
    public boolean isInWater() { return false; }
    /**
     * Air is kept under "Air" in the persistent data, which mods can read and change; Minecraft
     * keeps it in synced entity data.
     */
    public int getAirSupply() { return persistentData.contains("Air") ? persistentData.getInt("Air") : getMaxAirSupply(); }
    public void setAirSupply(int air) { persistentData.putInt("Air", air); }
    public int getMaxAirSupply() { return 300; }
    public boolean isSpectator() { return false; }
    public boolean isShiftKeyDown() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only marks the entity; Minecraft also takes it out of its level.
     */
    public void discard() { removed = true; }
    public void tick() {}
    public void sendSystemMessage(Component message) {}
}
