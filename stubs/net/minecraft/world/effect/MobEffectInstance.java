// Stand-in for Minecraft's MobEffectInstance (the game is not available here): an effect with a duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }
    public Holder<MobEffect> getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }
    /** Counts down one tick; false once it has run out. */
    public boolean tick() { return --duration > 0; }
}
