/*
 * Holds a fixed catalogue of thirteen gene records and two lookups over it. Each record has an id,
 * a display name, a site family, a capacity cost and short benefit and drawback text. byId
 * searches the catalogue one entry at a time. pool turns an entity type id string into candidate
 * gene ids by testing substrings in a fixed order.
 */
package dev.helix.genetics;

import java.util.List;

/**
 * Catalogue of modelled genes. Each gene belongs to a site family, costs
 * genome capacity, and carries a benefit plus a drawback.
 */
public record Gene(String id, String name, Family family, int capacity, String benefit, String drawback) {
    /**
     * GenomeRules.family picks a family by its index in values(), so reordering these constants
     * changes which family each site of every subject exposes.
     */
    public enum Family { SENSES, STRUCTURE, LOCOMOTION, METABOLISM }

    /**
     * Capacity costs here are 1 or 2 and are summed against GenomeRules.CAPACITY (6) by the design
     * and plan checks.
     */
    public static final List<Gene> ALL = List.of(
            new Gene("night_vision", "Nocturnal Vision", Family.SENSES, 1, "See in darkness", "High expression: daylight blindness"),
            new Gene("vitality", "Warden Vitality", Family.STRUCTURE, 2, "Increased maximum health", "High expression: increased hunger"),
            new Gene("dense_muscle", "Dense Muscle", Family.STRUCTURE, 2, "Greater melee strength", "High expression: slower movement"),
            new Gene("speed", "Efficient Stride", Family.LOCOMOTION, 1, "Faster movement", "High expression: increased hunger"),
            new Gene("leaping", "Elastic Tendons", Family.LOCOMOTION, 1, "Higher jumps", "High expression: reduced stability"),
            new Gene("aquatic_lungs", "Aquatic Respiration", Family.METABOLISM, 2, "Breathe underwater", "High expression: land weakness"),
            new Gene("acid_resistance", "Acid Protection", Family.STRUCTURE, 1, "Protect against acid backlash", "High expression: increased hunger"),
            new Gene("acid_secretion", "Acid Secretion", Family.METABOLISM, 2,
                    "Press G with an empty main hand to spit acid", "Self-injury without enough acid protection"),
            new Gene("digestion", "Acidic Digestion", Family.METABOLISM, 1, "Improved recovery after meals", "High expression: digestive irritation"),
            new Gene("hearing", "Sensitive Hearing", Family.SENSES, 1, "Reveal nearby living creatures", "High expression: sensory overload"),
            new Gene("small_body", "Compact Body", Family.STRUCTURE, 2, "Reduced body size", "Reduced maximum health"),
            new Gene("large_body", "Large Body", Family.STRUCTURE, 2, "Increased body size and health", "Larger collision body; high expression costs hunger"),
            new Gene("efficient_lungs", "Efficient Lungs", Family.METABOLISM, 1, "Recover some air while submerged", "High expression: increased hunger")
    );

    /**
     * Matching is exact and case-sensitive, and an unknown id gives null, which the preview and
     * plan checks treat as not ready or invalid.
     */
    public static Gene byId(String id) { return ALL.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null); }

    /** Candidate gene ids for a creature, chosen by its entity type id. */
    public static List<String> pool(String entity) {
        // Checks run from top to bottom and the first substring hit wins. For example,
        // "minecraft:skeleton_horse" reaches the horse branch and gets speed and dense_muscle, and
        // "minecraft:cave_spider" reaches the spider branch.
        if (entity.contains("warden")) return List.of("vitality", "dense_muscle", "hearing");
        if (entity.contains("rabbit")) return List.of("leaping", "speed", "small_body");
        if (entity.contains("goat")) return List.of("leaping", "efficient_lungs");
        if (entity.contains("iron_golem") || entity.contains("ravager")) return List.of("large_body", "dense_muscle", "vitality");
        if (entity.contains("horse") || entity.contains("wolf")) return List.of("speed", "dense_muscle");
        if (entity.contains("fish") || entity.contains("salmon") || entity.contains("cod")
                || entity.contains("squid") || entity.contains("dolphin")) return List.of("aquatic_lungs", "speed");
        if (entity.contains("turtle")) return List.of("aquatic_lungs", "acid_resistance");
        if (entity.contains("spider") || entity.contains("cat") || entity.contains("bat")) return List.of("night_vision", "leaping");
        if (entity.contains("slime") || entity.contains("magma")) return List.of("acid_secretion", "acid_resistance");
        // Fallback for any id that matches none of the substrings above.
        return List.of("digestion", "dense_muscle", "speed");
    }
}
