/*
 * Keeps per-player genetic records as one saved-data instance in the overworld's storage, so every
 * dimension shares it. Each UUID maps to a Subject that holds clamped condition counters, an
 * optional caregiver and gene edits indexed by slot. save writes every subject to NBT, and read
 * rebuilds them, clamping counters and dropping invalid edits.
 */
package dev.helix;

import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.saveddata.SavedData;

public final class GenomeState extends SavedData {
    /**
     * New worlds get an empty state, and saved ones are loaded with read; no data fixer type is
     * supplied.
     */
    public static final Factory<GenomeState> TYPE = new Factory<>(GenomeState::new, GenomeState::read, null);
    private final Map<UUID, Subject> subjects = new HashMap<>();

    public static final class Edit {
        public String gene;
        public Expression expression;
        /**
         * Only edits whose remaining has fallen to zero or below count toward strength; read
         * clamps it to between zero and GenomeRules.EXPRESSION_SECONDS.
         */
        public int remaining;
        public Edit(String gene, Expression expression, int remaining) {
            this.gene = gene;
            this.expression = expression;
            this.remaining = remaining;
        }
    }

    public static final class Subject {
        /**
         * Keyed by slot, so a slot holds at most one edit; read only accepts slots from zero up
         * to, but not including, GenomeRules.SLOTS.
         */
        public final Map<Integer, Edit> edits = new HashMap<>();
        public UUID caregiver;
        public int complication;
        public int acidCooldown;
        public int fever;
        public int metabolic;
        public int immunity;
        public int feverGeneration;
        public int feverSpreads;
        /**
         * -1 means no slot is rejected; any other value excludes that slot's edit from strength.
         */
        public int rejectedSite = -1;

        /**
         * Sums the capacity of each edit's gene across all slots, including edits that are still
         * pending or rejected; an id that Gene.byId does not resolve adds zero.
         */
        public int used() {
            return edits.values().stream()
                    .mapToInt(edit -> {
                        Gene gene = Gene.byId(edit.gene);
                        return gene == null ? 0 : gene.capacity();
                    })
                    .sum();
        }

        /**
         * Totals the expression strength of matching edits, skipping the rejected slot and any
         * edit still counting down. For example, with the same gene in slots 0 and 2 and slot 2
         * rejected, only slot 0's strength is returned; with no finished edit the result is 0.0.
         */
        public double strength(String gene) {
            return edits.entrySet().stream()
                    .filter(entry -> entry.getKey() != rejectedSite
                            && entry.getValue().gene.equals(gene)
                            && entry.getValue().remaining <= 0)
                    .mapToDouble(entry -> entry.getValue().expression.strength)
                    .sum();
        }
    }

    public static GenomeState get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE, "helix_genomes");
    }

    /**
     * Creates and stores an empty Subject the first time an id is seen, so the result is never
     * null.
     */
    public Subject subject(UUID id) {
        return subjects.computeIfAbsent(id, ignored -> new Subject());
    }

    /**
     * Unlike subject, returns null for an unknown id and adds nothing.
     */
    public Subject find(UUID id) {
        return subjects.get(id);
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        subjects.forEach((id, subject) -> {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("id", id);
            entry.putInt("complication", subject.complication);
            entry.putInt("acidCooldown", subject.acidCooldown);
            entry.putInt("fever", subject.fever);
            entry.putInt("metabolic", subject.metabolic);
            entry.putInt("immunity", subject.immunity);
            entry.putInt("feverGeneration", subject.feverGeneration);
            entry.putInt("feverSpreads", subject.feverSpreads);
            entry.putInt("rejectedSite", subject.rejectedSite);
            if (subject.caregiver != null) entry.putUUID("caregiver", subject.caregiver);
            ListTag edits = new ListTag();
            subject.edits.forEach((slot, edit) -> {
                CompoundTag tag = new CompoundTag();
                tag.putInt("slot", slot);
                tag.putString("gene", edit.gene);
                // The enum constant's name is stored so that read can restore it with
                // Expression.valueOf.
                tag.putString("expression", edit.expression.name());
                tag.putInt("remaining", edit.remaining);
                edits.add(tag);
            });
            entry.put("edits", edits);
            list.add(entry);
        });
        nbt.put("subjects", list);
        return nbt;
    }

    public static GenomeState read(CompoundTag nbt, HolderLookup.Provider registries) {
        GenomeState state = new GenomeState();
        for (Tag tag : nbt.getList("subjects", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) tag;
            if (!entry.hasUUID("id")) continue;
            // Going through subject means two entries with the same id merge into one record, with
            // the later entry overwriting counters and same-slot edits.
            Subject subject = state.subject(entry.getUUID("id"));
            subject.caregiver = entry.hasUUID("caregiver") ? entry.getUUID("caregiver") : null;
            subject.complication = Mth.clamp(entry.getInt("complication"), 0, 300);
            subject.acidCooldown = Mth.clamp(entry.getInt("acidCooldown"), 0, 5);
            subject.fever = Mth.clamp(entry.getInt("fever"), 0, 180);
            subject.metabolic = Mth.clamp(entry.getInt("metabolic"), 0, 240);
            subject.immunity = Mth.clamp(entry.getInt("immunity"), 0, 300);
            subject.feverGeneration = Mth.clamp(entry.getInt("feverGeneration"), 0, 1);
            subject.feverSpreads = Mth.clamp(entry.getInt("feverSpreads"), 0, 2);
            // A missing key falls back to -1. A stored 7 is clamped to 3 and is then reset to -1
            // below unless slot 3 holds an edit.
            subject.rejectedSite = entry.contains("rejectedSite")
                    ? Mth.clamp(entry.getInt("rejectedSite"), -1, 3) : -1;
            for (Tag editTag : entry.getList("edits", Tag.TAG_COMPOUND)) {
                CompoundTag edit = (CompoundTag) editTag;
                // valueOf throws IllegalArgumentException for a name that is not an Expression
                // constant; catching it drops only this edit and keeps the rest of the subject.
                try {
                    int slot = edit.getInt("slot");
                    if (slot >= 0 && slot < GenomeRules.SLOTS && Gene.byId(edit.getString("gene")) != null) {
                        subject.edits.put(slot, new Edit(
                                edit.getString("gene"),
                                Expression.valueOf(edit.getString("expression")),
                                Mth.clamp(edit.getInt("remaining"), 0, GenomeRules.EXPRESSION_SECONDS)));
                    }
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // A rejected site that no longer holds an edit is cleared.
        state.subjects.values().forEach(subject -> {
            if (!subject.edits.containsKey(subject.rejectedSite)) subject.rejectedSite = -1;
        });
        return state;
    }
}
