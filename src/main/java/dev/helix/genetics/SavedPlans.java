/*
 * Keeps a server-wide, persisted map from a random plan id to a snapshot of that plan's identity
 * fields and its minimum contamination. issue stamps a new plan_id onto the item and records it.
 * valid checks an item's data against that record and the gene and site rules, then calls
 * available. available checks the target's current genome in GenomeState. designAvailable runs the
 * same availability check for a machine's unfinished design, and save and read store the entries
 * as a list carrying an id field.
 */
package dev.helix.genetics;

import dev.helix.GenomeState;
import dev.helix.LabData;
import dev.helix.lab.MachineEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-owned register of issued treatment-plan identities.
 *
 * <p>A plan item's identity fields (owner, target site, gene, expression and
 * schema) must match the register entry recorded when it was issued. Its
 * contamination may be changed, but never below the issued value nor above
 * 100; a forged or changed identity does not match and is rejected.
 */
public final class SavedPlans extends SavedData {
    private static final Factory<SavedPlans> TYPE = new Factory<>(SavedPlans::new, SavedPlans::read, null);
    private final Map<UUID, CompoundTag> issued = new HashMap<>();

    public static SavedPlans get(MinecraftServer server) {
        // Always stored in the overworld's data storage, so every dimension shares one register.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE, "helix_treatment_plans");
    }

    /**
     * Copies only the listed keys that are present, so plan_id, contamination, compatible and
     * mapped never take part in identity comparison.
     */
    private static CompoundTag identity(CompoundTag d) {
        CompoundTag id = new CompoundTag();
        for (String key : List.of("owner", "owner_name", "gene", "slot", "expression", "plan_schema")) {
            if (d.contains(key)) id.put(key, d.get(key).copy());
        }
        return id;
    }

    public static void issue(MinecraftServer server, ItemStack plan) {
        CompoundTag d = LabData.read(plan);
        // The new id is put on the plan data before the snapshot, but identity leaves it out.
        // Contamination is clamped for the minimum, so −5 is recorded as 0 and 130 as 100.
        UUID key = UUID.randomUUID();
        d.putUUID("plan_id", key);
        CompoundTag record = identity(d);
        record.putInt("minimum_contamination", Math.clamp(d.getInt("contamination"), 0, 100));
        SavedPlans state = get(server);
        state.issued.put(key, record);
        state.setDirty();
        LabData.write(plan, d);
    }

    public static boolean valid(MinecraftServer server, CompoundTag d) {
        // Cheap structural checks run before the register lookup, and only schema 1 is accepted.
        if (!d.hasUUID("plan_id") || !d.hasUUID("owner") || d.getInt("plan_schema") != 1 || !d.getBoolean("mapped")) {
            return false;
        }
        CompoundTag record = get(server).issued.get(d.getUUID("plan_id"));
        // identity(record) strips minimum_contamination before comparing. A plan issued at 20
        // passes at 35, but fails at 15 or 101.
        if (record == null || !identity(d).equals(identity(record))
                || d.getInt("contamination") < record.getInt("minimum_contamination")
                || d.getInt("contamination") > 100) return false;
        Gene gene = Gene.byId(d.getString("gene"));
        if (gene == null || d.getInt("slot") < 0 || d.getInt("slot") >= GenomeRules.SLOTS
                || d.getBoolean("compatible") != (GenomeRules.family(d.getUUID("owner"), d.getInt("slot")) == gene.family())) {
            return false;
        }
        return available(server, d);
    }

    /** Whether the target's genome still has a free site, capacity and no body-size conflict for this edit. */
    public static boolean available(MinecraftServer server, CompoundTag d) {
        Gene gene = Gene.byId(d.getString("gene"));
        int site = d.getInt("slot");
        if (gene == null || !d.hasUUID("owner") || site < 0 || site >= GenomeRules.SLOTS) return false;
        // An expression name that is not exactly one of the enum constants makes valueOf throw,
        // which counts as unavailable.
        try { Expression.valueOf(d.getString("expression")); } catch (IllegalArgumentException e) { return false; }
        GenomeState.Subject subject = GenomeState.get(server).find(d.getUUID("owner"));
        // No recorded subject means an empty genome, so any valid edit fits.
        if (subject == null) return true;
        // Requires a free site, used plus cost at most 6, and no opposite body-size gene already
        // installed.
        return !subject.edits.containsKey(site) && subject.used() + gene.capacity() <= GenomeRules.CAPACITY
                && subject.edits.values().stream().noneMatch(e -> gene.id().equals("small_body")
                && e.gene.equals("large_body") || gene.id().equals("large_body") && e.gene.equals("small_body"));
    }

    public static boolean designAvailable(MachineEntity machine) {
        if (machine.getLevel() == null) return false;
        CompoundTag d = LabData.read(machine.getItem(0));
        CompoundTag map = LabData.read(machine.getItem(1));
        if (!map.hasUUID("owner")) return false;
        // Fills in owner from the map, site from secondary and expression from primary, so
        // available sees the same fields a plan would carry.
        d.putUUID("owner", map.getUUID("owner"));
        d.putInt("slot", machine.secondary);
        // primary is clamped into 0..4, so 7 selects KNOCKOUT and −1 selects SUPPRESSED.
        d.putString("expression", Expression.values()[Math.clamp(machine.primary, 0, Expression.values().length - 1)].name());
        return available(machine.getLevel().getServer(), d);
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        issued.forEach((id, record) -> {
            // Works on a copy so adding "id" leaves the in-memory record unchanged.
            CompoundTag entry = record.copy();
            entry.putUUID("id", id);
            list.add(entry);
        });
        tag.put("plans", list);
        return tag;
    }

    public static SavedPlans read(CompoundTag tag, HolderLookup.Provider lookup) {
        SavedPlans state = new SavedPlans();
        for (Tag raw : tag.getList("plans", Tag.TAG_COMPOUND)) {
            CompoundTag d = (CompoundTag) raw;
            // Entries without an id cannot be keyed and are skipped.
            if (!d.hasUUID("id")) continue;
            UUID id = d.getUUID("id");
            // The id is removed from a copy so the stored record has the same shape issue creates.
            d = d.copy();
            d.remove("id");
            state.issued.put(id, d);
        }
        return state;
    }
}
