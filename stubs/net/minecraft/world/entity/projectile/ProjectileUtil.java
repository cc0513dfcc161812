// Stand-in for Minecraft's ProjectileUtil (the game is not available here): the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's, this stub does not grow boxes by each entity's pick radius, nor count a
 * start inside a box as a zero-distance hit.
 */
public final class ProjectileUtil {
    private ProjectileUtil() {}
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        EntityHitResult best = null;
        double bestDistance = maxDistanceSqr;
        for (Entity e : shooter.level().getEntitiesOfClass(Entity.class, area, filter)) {
            var hit = e.getBoundingBox().clip(from, to);
            if (hit.isEmpty()) continue;
            double d = from.distanceToSqr(hit.get());
            if (d < bestDistance) { best = new EntityHitResult(e, hit.get()); bestDistance = d; }
        }
        return best;
    }
}
