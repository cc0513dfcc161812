/*
 * Ties a scanner item to a living non-player creature by writing its UUID, name and dimension into
 * the item's data. A machine later resolves that creature when slot 3 holds the scanner link and
 * slot 1 holds a mapped genome map with the same owner UUID. status turns this into codes 0–4, or
 * 5 when an operator may not manage the creature, and description renders each code as text.
 */
package dev.helix.genetics;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.lab.MachineEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Links a scanner item to the living creature a genome map was taken from, so
 * a machine can reach that creature while it is in the same dimension and
 * within range.
 */
public final class MobLink {
    public static final int RANGE = 16;

    private MobLink() {}

    /**
     * Builds a fresh tag holding only owner, name and dimension; players and dead creatures are
     * refused.
     */
    public static boolean bind(ItemStack stack, LivingEntity target) {
        if (target instanceof Player || !target.isAlive()) return false;
        CompoundTag d = new CompoundTag();
        d.putUUID("owner", target.getUUID());
        d.putString("owner_name", target.getName().getString());
        d.putString("dimension", target.level().dimension().location().toString());
        LabData.write(stack, d);
        return true;
    }

    /** Binds only after the operator has successfully claimed the creature. */
    public static boolean bind(ItemStack stack, LivingEntity target, Player operator) {
        // Claiming runs before binding, so when the caregiver claim is refused nothing is written
        // to the stack. CreatureAccess.require has already messaged the operator by then.
        return !(target instanceof Player) && CreatureAccess.claim(operator, target) && bind(stack, target);
    }

    public static int status(MachineEntity machine, Player operator) {
        int status = status(machine);
        // Code 5 replaces only a connected result, so other failures keep their own reason.
        return status == 1 && !CreatureAccess.mayManage(operator, target(machine)) ? 5 : status;
    }

    public static LivingEntity target(MachineEntity machine) {
        // Gives null on the client side. It also needs a matching mapped map, equal owner UUIDs
        // and the same dimension string, and the entity must be found in this level.
        if (!(machine.getLevel() instanceof ServerLevel level)
                || !machine.getItem(3).is(HelixMod.item("scanner_link"))) return null;
        CompoundTag link = LabData.read(machine.getItem(3));
        CompoundTag map = LabData.read(machine.getItem(1));
        if (!machine.getItem(1).is(HelixMod.item("genome_map")) || !map.getBoolean("mapped")
                || !map.hasUUID("owner") || !link.hasUUID("owner")
                || !link.getUUID("owner").equals(map.getUUID("owner"))
                || !link.getString("dimension").equals(level.dimension().location().toString())) return null;
        Entity entity = level.getEntity(link.getUUID("owner"));
        return entity instanceof LivingEntity living && !(living instanceof Player) && living.isAlive()
                ? living : null;
    }

    /**
     * 0 empty, 1 connected, 2 mismatched, 3 too far away, 4 unavailable.
     */
    public static int status(MachineEntity machine) {
        if (!machine.getItem(3).is(HelixMod.item("scanner_link"))) return 0;
        CompoundTag link = LabData.read(machine.getItem(3));
        CompoundTag map = LabData.read(machine.getItem(1));
        // A missing owner on either item, or differing owners, counts as mismatched (2), before
        // any entity lookup.
        if (!link.hasUUID("owner") || !map.hasUUID("owner")
                || !link.getUUID("owner").equals(map.getUUID("owner"))) return 2;
        LivingEntity living = target(machine);
        // Code 4 covers a missing or unscanned map, a wrong dimension, and a creature that is not
        // found, is a player or is dead.
        if (living == null) return 4;
        // Compares squared distance to the block centre with 16 × 16 = 256. A creature 15 blocks
        // away (225) is connected, and one 17 blocks away (289) gives 3.
        return living.distanceToSqr(machine.getBlockPos().getCenter()) <= RANGE * RANGE ? 1 : 3;
    }

    public static String description(int status) {
        return switch (status) {
            case 1 -> "Connected • creature within " + RANGE + " blocks";
            case 2 -> "Link does not match this genome map";
            case 3 -> "Creature is more than " + RANGE + " blocks away";
            case 4 -> "Creature unavailable, dead or in another dimension";
            case 5 -> "Another player manages this creature";
            // Covers code 0 and any code not listed above.
            default -> "Place matching scanner link in input 3";
        };
    }
}
