/*
 * Pure, stateless rules: four sites, capacity six, a per-subject family layout rotated by the UUID
 * hash, and clamped formulas for risk and contamination.
 */
package dev.helix.genetics;

import java.util.UUID;

/** Deterministic genome rules: site families, capacity, risk and contamination. */
public final class GenomeRules {
    public static final int SLOTS = 4;
    public static final int CAPACITY = 6;
    public static final int EXPRESSION_SECONDS = 60;

    private GenomeRules() {}

    /** Each subject exposes one stable family per site, rotated by its UUID. */
    public static Gene.Family family(UUID subject, int slot) {
        if (slot < 0 || slot >= SLOTS) throw new IllegalArgumentException("Invalid genome site");
        // floorMod keeps the rotation in 0..3 even for negative hash codes. With rotation 3 and
        // slot 2, the index is (3 + 2) % 4 = 1, which is STRUCTURE.
        int rotation = Math.floorMod(subject.hashCode(), Gene.Family.values().length);
        return Gene.Family.values()[(rotation + slot) % Gene.Family.values().length];
    }

    public static int insertionRisk(boolean compatible, int contamination, boolean mapped) {
        int base = mapped ? (compatible ? 3 : 35) : 45;
        // Mapped, compatible and contamination 44 gives 3 + 22 = 25. Unmapped with 100 gives 45 +
        // 50 = 95, the cap.
        return Math.min(95, base + Math.clamp(contamination, 0, 100) / 2);
    }

    public static int handlingContamination(boolean hood, int protectivePieces) {
        // Without a hood and with four pieces, 14 − 8 = 6. With a hood, any protective piece
        // floors the result at 0.
        return Math.max(0, (hood ? 2 : 14) - Math.clamp(protectivePieces, 0, 4) * 2);
    }

    public static int collectionContamination(int protectivePieces, int randomExtra) {
        // The result never drops below 4. Zero pieces and extra 5 gives 17.
        return Math.clamp(12 + randomExtra - Math.clamp(protectivePieces, 0, 4) * 2, 4, 100);
    }

    public static boolean fits(int usedCapacity, Gene gene, boolean occupied) {
        return gene != null && !occupied && usedCapacity + gene.capacity() <= CAPACITY;
    }
}
