package dev.helix.genetics;

import dev.helix.GenomeState;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Shared authority model for every active Helix tool.
 *
 * <p>A creature is managed by its vanilla owner if it has one, otherwise by
 * the persisted Helix caregiver, and is free to anyone while neither exists.
 * Players are administered only by themselves.
 */
public final class CreatureAccess {
    private CreatureAccess() {}

    /** The vanilla owner or the persisted Helix caregiver of the target. */
    public static UUID caregiver(LivingEntity target) {
        // The vanilla owner takes precedence, so a stored Helix caregiver is ignored while a
        // vanilla owner exists.
        if (target instanceof OwnableEntity owned && owned.getOwnerUUID() != null) {
            return owned.getOwnerUUID();
        }
        // Off the server only the vanilla owner is visible; with none, this returns null and
        // mayManage treats the creature as free.
        if (!(target.level() instanceof ServerLevel level)) return null;
        GenomeState.Subject subject = GenomeState.get(level.getServer()).find(target.getUUID());
        return subject == null ? null : subject.caregiver;
    }

    /** True when a player may actively administer this creature. */
    public static boolean mayManage(Player operator, LivingEntity target) {
        // Comparing levels by identity requires operator and target to be in the same dimension.
        if (operator.isSpectator() || target == null || !target.isAlive()
                || operator.level() != target.level()) return false;
        // Players are never claimable; only the player itself passes.
        if (target instanceof Player) return target == operator;
        UUID owner = caregiver(target);
        return owner == null || owner.equals(operator.getUUID());
    }

    /** Shared explanatory failure path; tells the operator when access is refused. */
    public static boolean require(Player operator, LivingEntity target) {
        // The refusal message is sent only on failure, so callers can check first and consume
        // items afterwards.
        if (mayManage(operator, target)) return true;
        operator.displayClientMessage(Component.literal(
                "This creature is managed by another player, or is unavailable. No item consumed."), false);
        return false;
    }

    /**
     * Creates, or refreshes, the caregiver claim for the operator. The operator
     * must already be allowed to manage this creature.
     */
    public static boolean claim(Player operator, LivingEntity target) {
        if (target == null || !(target.level() instanceof ServerLevel level) || !require(operator, target)) {
            return false;
        }
        // Players pass after the self check but get no caregiver record.
        if (target instanceof Player) return true;
        GenomeState state = GenomeState.get(level.getServer());
        GenomeState.Subject subject = state.subject(target.getUUID());
        // The state is marked dirty only when the caregiver changes, so repeated claims by the
        // same operator cause no save.
        if (!operator.getUUID().equals(subject.caregiver)) {
            subject.caregiver = operator.getUUID();
            state.setDirty();
        }
        return true;
    }

    /** Lets the current caregiver give up the claim on a non-player creature. */
    public static boolean release(Player operator, LivingEntity target) {
        if (!(target.level() instanceof ServerLevel level) || target instanceof Player || !require(operator, target)) {
            return false;
        }
        GenomeState state = GenomeState.get(level.getServer());
        GenomeState.Subject subject = state.find(target.getUUID());
        // Only the recorded caregiver can release; a vanilla owner without a matching Helix record
        // gets false.
        if (subject == null || !operator.getUUID().equals(subject.caregiver)) return false;
        subject.caregiver = null;
        state.setDirty();
        return true;
    }
}
