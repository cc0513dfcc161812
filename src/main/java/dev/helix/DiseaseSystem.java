/*
 * Tracks three conditions on a genome subject as counters on GenomeState.Subject: a fever that can
 * pass to nearby entities, a metabolic instability and a rejected edit site. GeneticsEvents.tick
 * calls tick every 20 game ticks for entities with a record, so each counter drops by one per
 * call. GeneticsEvents.inject starts fevers and instability, and administer clears them with the
 * matching medicine.
 */
package dev.helix;

import dev.helix.genetics.CreatureAccess;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class DiseaseSystem {
    private DiseaseSystem() {}

    public static boolean isMedicine(String role) {
        return role.equals("fever_remedy") || role.equals("metabolic_serum") || role.equals("rejection_serum");
    }

    /**
     * A null subject writes the healthy defaults: no fever, no instability and -1 for no rejected
     * site.
     */
    public static void snapshot(CompoundTag data, GenomeState.Subject subject) {
        data.putInt("fever", subject == null ? 0 : subject.fever);
        data.putInt("metabolic", subject == null ? 0 : subject.metabolic);
        data.putInt("rejected_site", subject == null ? -1 : subject.rejectedSite);
        data.putBoolean("diagnostic_sample", true);
    }

    /**
     * Refuses while a fever or immunity is running, so a subject is never reinfected mid-course.
     * Generation is clamped to 0 or 1; only generation 0 spreads, and spread cases start at 1, so
     * infection goes one step from its source.
     */
    public static boolean fever(GenomeState.Subject subject, int generation) {
        if (subject.fever > 0 || subject.immunity > 0) return false;
        subject.feverSpreads = 0;
        subject.fever = 9 * 20;
        subject.feverGeneration = Math.clamp(generation, 0, 1);
        return true;
    }

    /**
     * Of the 180 counts that fever sets, 180 to 121 is incubation, 120 to 61 the contagious window
     * in tick, and 60 to 1 recovery.
     */
    public static String feverStage(int remaining) {
        return remaining > 120 ? "Incubating" : remaining > 60 ? "Symptomatic" : remaining > 0 ? "Recovering" : "Clear";
    }

    public static void tick(LivingEntity living, GenomeState.Subject subject, ServerLevel level) {
        if (subject.immunity > 0) subject.immunity--;
        if (subject.metabolic > 0) {
            subject.metabolic--;
            effect(living, MobEffects.WEAKNESS);
            if (living instanceof Player player) player.causeFoodExhaustion(.3F);
        }
        // Forgets a rejection whose site no longer holds an edit.
        if (subject.rejectedSite >= 0 && !subject.edits.containsKey(subject.rejectedSite)) subject.rejectedSite = -1;
        if (subject.fever <= 0) return;
        subject.fever--;
        if (subject.fever <= 120 && subject.fever > 60) {
            effect(living, MobEffects.MOVEMENT_SLOWDOWN);
            // Spread is tried at counts 120, 110 and so on down to 70, six chances at most, and
            // stops after two attempts; an attempt counts whether or not its roll lands.
            if (subject.feverGeneration == 0 && subject.feverSpreads < 2 && subject.fever % 10 == 0) {
                GenomeState state = GenomeState.get(level.getServer());
                for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class, living.getBoundingBox().inflate(3), e -> e != living && e.isAlive())) {
                    if (living.distanceToSqr(nearby) > 9) continue;
                    GenomeState.Subject target = state.find(nearby.getUUID());
                    if (target != null && (target.fever > 0 || target.immunity > 0)) continue;
                    subject.feverSpreads++;
                    // Each protective piece cuts 15 points: three pieces give 50 - 45 = 5 percent,
                    // four give 0; non-players always face 50.
                    int chance = nearby instanceof Player p ? Math.max(0, 50 - GeneticsEvents.protection(p) * 15) : 50;
                    if (level.random.nextInt(100) < chance) fever(state.subject(nearby.getUUID()), 1);
                    if (subject.feverSpreads >= 2) break;
                }
            }
        }
        // Only the call that takes the counter from 1 to 0 reaches here, granting 300 counts of
        // immunity.
        if (subject.fever == 0) {
            subject.immunity = 15 * 20;
            subject.feverSpreads = 0;
        }
    }

    private static void effect(LivingEntity living, Holder<MobEffect> effect) {
        living.addEffect(new MobEffectInstance(effect, 60, 0, true, false));
    }

    /**
     * Treats only the operator or non-player entities, and uses find so a recipient with no record
     * is turned away. The medicine is used up only when its role matches an active condition;
     * otherwise nothing changes and the stack is kept.
     */
    public static boolean administer(Player operator, LivingEntity recipient, ItemStack medicine) {
        if (!(recipient.level() instanceof ServerLevel level) || recipient instanceof Player && recipient != operator || !(medicine.getItem() instanceof LabItem) || medicine.isEmpty() || !CreatureAccess.require(operator, recipient)) return false;
        GenomeState state = GenomeState.get(level.getServer());
        GenomeState.Subject subject = state.find(recipient.getUUID());
        if (subject == null) {
            operator.displayClientMessage(Component.literal("No matching condition. Medicine retained."), true);
            return false;
        }
        String role = ((LabItem) medicine.getItem()).role;
        boolean cured = false;
        switch (role) {
            case "fever_remedy" -> { if (subject.fever > 0) { subject.fever = 0; subject.immunity = 15 * 20; subject.feverSpreads = 0; cured = true; } }
            case "metabolic_serum" -> { if (subject.metabolic > 0) { subject.metabolic = 0; cured = true; } }
            case "rejection_serum" -> { if (subject.rejectedSite >= 0) { subject.rejectedSite = -1; cured = true; } }
            default -> {}
        }
        if (cured) {
            CreatureAccess.claim(operator, recipient);
            medicine.shrink(1);
            state.setDirty();
            operator.displayClientMessage(Component.literal("Matching condition treated. Gene expression settings remain in effect."), false);
        } else operator.displayClientMessage(Component.literal("No matching condition. Medicine retained."), true);
        return cured;
    }
}
