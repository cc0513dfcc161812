// Stand-in for Minecraft's DamageSources (the game is not available here): the sources Project Helix uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource magic() { return new DamageSource("magic", null, null); }
    public DamageSource indirectMagic(Entity cause, Entity owner) { return new DamageSource("indirect_magic", cause, owner); }
}
