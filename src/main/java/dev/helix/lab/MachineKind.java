/*
 * Defines each lab machine type with its registry id, display title, base duration in ticks and
 * the help text naming its slots and requirements. MachineEntity uses duration as the tick count a
 * job runs, except REACTOR with primary 1; title names the menu; isComputer and multiblock pick
 * which kinds get design approval and structure checks.
 */
package dev.helix.lab;

public enum MachineKind {
    MASHER("meat_masher", "Meat Masher", 80, "0: raw meat or Helix Reed seeds"),
    RNA("rna_brewer", "RNA Brewer", 160, "0: broth; 1: protein; 2: sugar. Heat below, glass above, copper beside."),
    CENTRIFUGE("centrifuge", "Centrifuge", 100, "0: filled test tube; 1: pipette (kept)"),
    GEL("gel_bench", "Gel Electrophoresis Bench", 100, "0: DNA fraction; 1: agar. Choose a band."),
    SCANNER("genome_scanner", "Genome Scanner", 100, "0: recipient blood; 1: paper"),
    COMPUTER("genome_computer", "Genome Computer", 60, "0: gene fragment; 1: genome map (kept). Or paper/report + protein for basic/medicine culture blueprint."),
    FABRICATOR("strand_fabricator", "Strand Fabricator", 120, "0: blueprint (kept); 1: DNA bits; 2: RNA bits"),
    GOLD("gold_gun", "Particle Delivery Station", 80, "0: prepared dish; 1: gold nugget"),
    /**
     * At 300 ticks this is the longest base job; each tick the job runs increments progress by
     * one.
     */
    INCUBATOR("incubator", "Incubator", 300, "0: seeded dish; 1: protein; 2: optional nutrient/selective medium. Check dish tooltip for conditions."),
    BIOREACTOR("bioreactor", "Bioreactor", 200, "0: grown culture (kept); 1: protein; 2: sugar"),
    EDITOR("edit_station", "Edit Preparation Station", 100, "0: strand; 1: recipient blood; 2: CRISPR reagent"),
    MICROSCOPE("microscope", "Microscope", 40, "0: blood or specimen. Banking: inspected grown culture + empty vial + pipette; culture/tool kept."),
    CULTURE("culture_bench", "Culture Bench", 60, "Dish + agar + starter; or exposed dish + strand + pipette. Isolation: inspected culture + dish + agar + pipette."),
    RADIATION("radiation_chamber", "Radiation Chamber", 120, "0: seeded dish; 1: redstone. Mutates culture yield and raises contamination."),
    ARRAY("genome_analysis_array", "Genome Analysis Array", 60,
            "Build the 3x2 bench. Identify a fragment first; fragment 0, recipient map 1, paper 2. Review, then save a reusable treatment plan."),
    /**
     * Its 200 ticks drop to 100 when MachineEntity's primary setting is 1.
     */
    REACTOR("culture_bioreactor", "Culture Bioreactor", 200,
            "Form 3x3x3 shell. Grown culture 0, two Protein 1, two Sugar 2, optional boost 3. Water required; culture retained.");
    public final String id, title, help; public final int duration;
    /**
     * Only these two kinds use the design-approval gate and include hood and protection handling
     * in their fingerprint.
     */
    public boolean isComputer() { return this == COMPUTER || this == ARRAY; }
    /**
     * Only these two must pass Multiblocks.formed before running, and they rebuild fingerprints
     * and drop approval on load.
     */
    public boolean multiblock() { return this == ARRAY || this == REACTOR; }
    MachineKind(String id, String title, int duration, String help) { this.id = id; this.title = title; this.duration = duration; this.help = help; }
}
