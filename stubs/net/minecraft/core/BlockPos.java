// Stand-in for Minecraft's BlockPos (the game is not available here): an immutable block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's BlockPos, the position itself is stored as the record's own components, and
 * no mutable subtype exists, so every method here returns a fresh position.
 */
public record BlockPos(int getX, int getY, int getZ) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public BlockPos offset(int x, int y, int z) { return new BlockPos(getX + x, getY + y, getZ + z); }
    public BlockPos relative(Direction d) { return relative(d, 1); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos north() { return offset(0, 0, -1); }
    public BlockPos south() { return offset(0, 0, 1); }
    public BlockPos south(int n) { return offset(0, 0, n); }
    public BlockPos west() { return offset(-1, 0, 0); }
    public BlockPos east() { return offset(1, 0, 0); }
    public BlockPos east(int n) { return offset(n, 0, 0); }
    public BlockPos subtract(BlockPos o) { return offset(-o.getX, -o.getY, -o.getZ); }
    public BlockPos immutable() { return this; }
    public Vec3 getCenter() { return new Vec3(getX + .5, getY + .5, getZ + .5); }
    public String toShortString() { return getX + ", " + getY + ", " + getZ; }
    /**
     * Builds the whole box up front as new immutable positions; Minecraft iterates lazily and
     * hands out one reused mutable position.
     */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        List<BlockPos> all = new ArrayList<>();
        for (int x = Math.min(a.getX, b.getX); x <= Math.max(a.getX, b.getX); x++)
            for (int y = Math.min(a.getY, b.getY); y <= Math.max(a.getY, b.getY); y++)
                for (int z = Math.min(a.getZ, b.getZ); z <= Math.max(a.getZ, b.getZ); z++) all.add(new BlockPos(x, y, z));
        return all;
    }
}
