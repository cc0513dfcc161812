// Stand-in for Minecraft's MobEffects (the game is not available here): the effects Project Helix applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = of("slowness"), JUMP = of("jump_boost"), CONFUSION = of("nausea");
    public static final Holder<MobEffect> WEAKNESS = of("weakness"), NIGHT_VISION = of("night_vision"), BLINDNESS = of("blindness");
    public static final Holder<MobEffect> WATER_BREATHING = of("water_breathing"), GLOWING = of("glowing"), HUNGER = of("hunger");
    private MobEffects() {}
    private static Holder<MobEffect> of(String id) { return Holder.direct(new MobEffect("effect.minecraft." + id)); }
}
