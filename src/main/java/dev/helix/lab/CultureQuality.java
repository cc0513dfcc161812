/*
 * Turns values stored in a culture's CompoundTag into bounded numbers and a text rating, clamping
 * each value so out-of-range or missing tags still give a result.
 */
package dev.helix.lab;

import net.minecraft.nbt.CompoundTag;

public final class CultureQuality {
    private CultureQuality() {}

    public static int harvest(CompoundTag data) {
        // The bonus is clamped to -2..2 first, giving 0..4, and the outer clamp raises 0 to 1: a
        // bonus of -5 gives 1, and a missing tag reads as 0 and gives 2.
        return Math.clamp(2 + Math.clamp(data.getInt("yield_bonus"), -2, 2), 1, 4);
    }

    public static int generation(CompoundTag data) {
        return Math.clamp(data.getInt("culture_generation"), 0, 999);
    }

    public static String assessment(CompoundTag data) {
        int contamination = Math.clamp(data.getInt("contamination"), 0, 100);
        // After clamping to 0..100, 0-9 is Clean, 10-29 is Handle carefully, and 30 or more is
        // high risk; a negative value counts as Clean.
        return contamination < 10 ? "Clean" : contamination < 30 ? "Handle carefully" : "High spoilage risk";
    }
}
