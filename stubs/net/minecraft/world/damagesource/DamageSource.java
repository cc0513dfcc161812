// Stand-in for Minecraft's DamageSource (the game is not available here): a damage type with its causes.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity getDirectEntity, Entity getEntity) {
}
