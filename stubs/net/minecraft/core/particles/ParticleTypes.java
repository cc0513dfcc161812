// Stand-in for Minecraft's ParticleTypes (the game is not available here): the particle kinds Project Helix names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions END_ROD = new ParticleOptions() {}, HAPPY_VILLAGER = new ParticleOptions() {};
    private ParticleTypes() {}
}
