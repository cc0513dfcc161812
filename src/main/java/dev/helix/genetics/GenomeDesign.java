/*
 * Computes a read-only preview of inserting the gene fragment from container slot 0 into one site
 * of the genome described by the map in slot 1. It combines the worst contamination found in slots
 * 0–5 with the handling contamination, capped at 100. It then tests whether the site's family
 * matches the gene and picks the first blocking reason in a fixed order. Insertion risk is taken
 * from GenomeRules.
 */
package dev.helix.genetics;

import dev.helix.HelixMod;
import dev.helix.LabData;

import java.util.Collection;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;

/**
 * Side-effect-free preview of a gene insertion design.
 */
public final class GenomeDesign {
    /** @param blocker reason the design cannot proceed; empty when it is ready. */
    public record Preview(Gene gene, int contamination, int risk, boolean compatible, String blocker) {
        public boolean ready() { return blocker.isEmpty(); }
    }

    private GenomeDesign() {}

    public static Preview preview(Container inventory, int site, int handling, int used,
                                  boolean occupied, Collection<String> installed) {
        Gene gene = Gene.byId(LabData.read(inventory.getItem(0)).getString("gene"));
        CompoundTag map = LabData.read(inventory.getItem(1));
        int contamination = 0;
        // Takes the worst contamination, not the sum. Items at 10 and 30 with handling 14 give
        // min(100, 30 + 14) = 44.
        for (int i = 0; i < 6; i++) {
            contamination = Math.max(contamination, LabData.contamination(inventory.getItem(i)));
        }
        contamination = Math.min(100, contamination + handling);
        boolean mapped = inventory.getItem(1).is(HelixMod.item("genome_map"))
                && map.hasUUID("owner") && map.getBoolean("mapped");
        boolean compatible = mapped && gene != null && site >= 0 && site < GenomeRules.SLOTS
                && GenomeRules.family(map.getUUID("owner"), site) == gene.family();
        String blocker = "";
        // Only the first failing condition becomes the blocker. On the capacity check, used 5 plus
        // a gene costing 2 gives 7 > 6 and blocks.
        if (!inventory.getItem(0).is(HelixMod.item("gene_fragment")) || gene == null) {
            blocker = "Insert a gene fragment in input 0.";
        } else if (!mapped) {
            blocker = "Insert a scanned genome map in input 1.";
        } else if (occupied) {
            blocker = "Selected site is occupied. Choose an empty site.";
        } else if (used + gene.capacity() > GenomeRules.CAPACITY) {
            blocker = "Not enough genome capacity.";
        } else if (gene.id().equals("small_body") && installed.contains("large_body")
                || gene.id().equals("large_body") && installed.contains("small_body")) {
            blocker = "Body-size genes conflict. Remove the existing edit first.";
        }
        // Risk is computed even when a blocker is set, and compatible is false whenever the map is
        // not scanned.
        return new Preview(gene, contamination, GenomeRules.insertionRisk(compatible, contamination, mapped),
                compatible, blocker);
    }
}
