/*
 * Builds a catalogue of example lab recipes by loading sample inputs into a throwaway machine
 * entity and asking LabProcessing for its plan, so listed outputs come from the processing code
 * rather than being written by hand. all() builds the machine catalogue once and caches an
 * immutable copy, forMachine filters that copy, and fieldwork builds hand-tool entries anew on
 * each call, reusing the EDITOR outputs from all(). Small factories make tagged sample stacks that
 * all belong to EXAMPLE_OWNER. subtype reduces a stack to a string key made of the tag fields
 * these entries vary on.
 */
package dev.helix.integration;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.LabProcessing;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Catalogue of laboratory machine processes, each checked against the machine's processing plan. */
public final class LabRecipes {
    /**
     * Fixed recipient for every sample blood, map and plan. The site indices in all() are computed
     * against this UUID, so they hold only for this example owner.
     */
    public static final UUID EXAMPLE_OWNER = UUID.fromString("00000000-0000-0000-0000-000000000001");
    /**
     * Null until all() first finishes, then the immutable list returned on every later call.
     * Nothing here clears it.
     */
    private static List<LabRecipe> cache;

    private LabRecipes() {}

    public static ItemStack s(String id) { return HelixMod.stack(id); }
    /**
     * Wraps a single string entry in the item's lab data, for example the gene id of a fragment or
     * the program id of a dish.
     */
    public static ItemStack data(String item, String key, String value) {
        CompoundTag tag = new CompoundTag(); tag.putString(key, value); return LabData.with(s(item), tag);
    }
    /**
     * Sample blood carrying the owner UUID and display name that the maps, plans and editor
     * entries below must match.
     */
    public static ItemStack blood() {
        CompoundTag tag = new CompoundTag(); tag.putUUID("owner", EXAMPLE_OWNER);
        tag.putString("owner_name", "Example recipient"); return LabData.with(s("blood_sample"), tag);
    }
    /**
     * Starts from the blood tag, so the map carries the same owner, and adds the mapped flag.
     */
    public static ItemStack map() { CompoundTag tag = LabData.read(blood()); tag.putBoolean("mapped", true); return LabData.with(s("genome_map"), tag); }

    /**
     * rejected_site -1 means no rejection. FEVER sets fever 150, METABOLIC sets metabolic 180 and
     * REJECTION sets the rejected site to 0. Any other program gets a report with no positive
     * condition.
     */
    public static ItemStack diagnosis(CultureProgram program) {
        CompoundTag tag = LabData.read(blood()); tag.putBoolean("diagnosed", true); tag.putInt("rejected_site", -1);
        switch (program) {
            case FEVER -> tag.putInt("fever", 150);
            case METABOLIC -> tag.putInt("metabolic", 180);
            case REJECTION -> tag.putInt("rejected_site", 0);
            default -> {}
        }
        return LabData.with(s("diagnostic_report"), tag);
    }

    /**
     * The first call builds every entry in order, and entry ids depend on that order. If any add
     * throws, cache stays null and the next call rebuilds the whole list.
     */
    public static List<LabRecipe> all() {
        if (cache != null) return cache;
        List<LabRecipe> recipes = new ArrayList<>();
        // One masher entry per listed raw meat or fish, all sharing the same title.
        for (Item meat : List.of(Items.BEEF, Items.PORKCHOP, Items.CHICKEN, Items.MUTTON, Items.RABBIT, Items.COD, Items.SALMON))
            add(recipes, MachineKind.MASHER, "Protein and fat", 0, 0, "", new ItemStack(meat));
        add(recipes, MachineKind.MASHER, "Plant DNA", 0, 0, "Find Helix Reed or break grass for seeds.", new ItemStack(HelixMod.DNA_SEEDS.get()));
        // add does not ask LabProcessing for RNA entries and uses a fixed plan instead, so these
        // inputs are not checked.
        add(recipes, MachineKind.RNA, "RNA extraction", 0, 0, "Lit campfire below; glass above; copper block beside.", s("biological_broth"), s("protein"), new ItemStack(Items.SUGAR));
        // Each donor's test tube carries its source id and its gene pool. That same tag feeds one
        // centrifuge entry and one GEL entry per gene.
        for (String donor : List.of("warden", "rabbit", "goat", "iron_golem", "horse", "cod", "turtle", "bat", "slime", "cow")) {
            CompoundTag tag = new CompoundTag(); tag.putString("source", "minecraft:" + donor);
            ListTag genes = new ListTag(); Gene.pool(donor).forEach(id -> genes.add(StringTag.valueOf(id))); tag.put("genes", genes);
            ItemStack tube = LabData.with(s("filled_test_tube"), tag);
            add(recipes, MachineKind.CENTRIFUGE, donor + " DNA", 0, 0, "Pipette is retained.", tube, s("pipette"));
            // The band index is the GEL primary parameter. For a pool of three genes this adds
            // bands 1 to 3 with primary 0, 1 and 2.
            for (int band = 0; band < genes.size(); band++)
                add(recipes, MachineKind.GEL, donor + " band " + (band + 1), band, 0, "Select band " + (band + 1) + "; other bands are discarded.", LabData.with(s("dna_fraction"), tag), s("agar"));
        }
        add(recipes, MachineKind.SCANNER, "Map recipient genome", 0, 0, "Use blood from the intended recipient.", blood(), new ItemStack(Items.PAPER));
        for (Gene gene : Gene.ALL) {
            ItemStack fragment = data("gene_fragment", "gene", gene.id());
            add(recipes, MachineKind.ARRAY, "Identify " + gene.name(), 0, 0, "Form the array. Insert unknown fragment alone in input 0; map/paper slots must be empty. Collect identified fragment, then reinsert with map and paper to plan.", fragment);
            add(recipes, MachineKind.MICROSCOPE, gene.name(), 0, 0, "Identify the unknown band.", fragment);
            // site is the lowest index whose family matches this gene's family for EXAMPLE_OWNER.
            // It becomes the secondary parameter of the design and bench entries.
            int site = 0; while (GenomeRules.family(EXAMPLE_OWNER, site) != gene.family()) site++;
            for (Expression expression : Expression.values()) {
                CompoundTag tag = LabData.read(fragment); tag.putBoolean("identified", true); ItemStack known = LabData.with(s("gene_fragment"), tag);
                add(recipes, MachineKind.COMPUTER, gene.name() + " / " + expression.name() + " (unknown band)", expression.ordinal(), site, "Unknown band is identified during design. Choose " + expression.name() + " and a compatible site on YOUR map. Map retained.", fragment, map());
                add(recipes, MachineKind.COMPUTER, gene.name() + " / " + expression.name(), expression.ordinal(), site, "Choose " + expression.name() + " and a compatible site on YOUR map. Map retained.", known, map());
                add(recipes, MachineKind.ARRAY, gene.name() + " / " + expression.name(), expression.ordinal(), site, "Form the 3x2 bench. Identified gene + map + paper; Review then Save plan. Plan retained during fabrication.", known, map(), new ItemStack(Items.PAPER));
                // From here the tag also carries the owner, site, expression and the mapped and
                // compatible flags, so the blueprint, plan and strand all record the chosen
                // recipient and design.
                tag.putUUID("owner", EXAMPLE_OWNER); tag.putString("owner_name", "Example recipient"); tag.putInt("slot", site); tag.putString("expression", expression.name()); tag.putBoolean("mapped", true); tag.putBoolean("compatible", true);
                add(recipes, MachineKind.FABRICATOR, gene.name() + " / " + expression.name(), 0, 0, "Blueprint retained; recipient metadata preserved.", LabData.with(s("blueprint"), tag), s("dna_bits"), s("rna_bits"));
                // The strand is copied from the first option of the fabricator entry just added.
                // The saved-plan entry below is appended directly, not through add, so it reuses
                // that output without a plan check of its own.
                ItemStack examplePlan = LabData.with(s("treatment_plan"), tag); ItemStack exampleStrand = recipes.getLast().outputs().getFirst().getFirst().copy();
                recipes.add(new LabRecipe("saved_plan/" + recipes.size(), MachineKind.FABRICATOR, gene.name() + " / " + expression.name() + " saved plan", List.of(examplePlan, s("dna_bits"), s("rna_bits"), ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY), List.of(List.of(exampleStrand)), 0, 0, "Use your server-issued saved plan for this world. Plan retained; DNA/RNA consumed. Live recipient capacity, site and conflicts are checked again. Recipe example is illustrative."));
                // The strand uses the same tag as the blueprint, and blood() has the same owner,
                // which matches the SAME-recipient rule.
                add(recipes, MachineKind.EDITOR, gene.name() + " / " + expression.name(), 0, 0, "Blood and strand must belong to the SAME recipient.", LabData.with(s("designed_strand"), tag), blood(), s("crispr_reagent"));
            }
        }
        add(recipes, MachineKind.CULTURE, "Prepare growth dish", 0, 0, "Collect starter by using a swab.", s("petri_dish"), s("agar"), s("culture_starter"));
        add(recipes, MachineKind.GOLD, "Expose culture", 0, 0, "Prepares a dish to accept a producer strand.", s("prepared_dish"), new ItemStack(Items.GOLD_NUGGET));
        for (CultureProgram program : CultureProgram.values()) {
            // Programs with ordinal below 4 need paper and protein. Each later program owns bit
            // (ordinal - 4) of the condition mask: fever is bit 0, metabolic bit 1, rejection bit
            // 2. For ordinal 5 only masks 2, 3, 6 and 7 pass, which gives four report variants.
            if (program.ordinal() < 4) add(recipes, MachineKind.COMPUTER, program.label, program.ordinal(), 0, "Select producer program " + program.label + ".", new ItemStack(Items.PAPER), s("protein"));
            else for (int mask = 1; mask < 8; mask++) if ((mask & (1 << (program.ordinal() - 4))) != 0) {
                // All three conditions are overwritten from the mask, so the report can list extra
                // positive conditions beside the matching one.
                CompoundTag tag = LabData.read(diagnosis(program)); tag.putInt("fever", (mask & 1) != 0 ? 150 : 0); tag.putInt("metabolic", (mask & 2) != 0 ? 180 : 0); tag.putInt("rejected_site", (mask & 4) != 0 ? 0 : -1);
                add(recipes, MachineKind.COMPUTER, program.label, program.ordinal(), 0, "Matching positive diagnostic report + protein. Select " + program.label + "; report consumed.", LabData.with(s("diagnostic_report"), tag), s("protein"));
            }
            add(recipes, MachineKind.FABRICATOR, program.label, 0, 0, "Producer blueprint retained.", data("blueprint", "program", program.id), s("dna_bits"), s("rna_bits"));
            add(recipes, MachineKind.CULTURE, program.label, 0, 0, "Pipette retained.", s("exposed_dish"), data("designed_strand", "program", program.id), s("pipette"));
            // Three incubator entries, with no medium, nutrient and selective. Primary is the
            // temperature index and secondary the gas index, which the notes turn into 20/30/40 C
            // and a gas name.
            for (String medium : List.of("", "nutrient_medium", "selective_medium")) add(recipes, MachineKind.INCUBATOR, program.label + (medium.isEmpty() ? "" : " / " + medium), program.temperature, program.gas, "Set " + new int[]{20,30,40}[program.temperature] + " C / " + new String[]{"AIR","OXYGEN","CO2","NITROGEN"}[program.gas] + ". Spoilage chance = contamination %. Nutrient: +1 yield/+5 dirt. Selective: -10 dirt.", data("seeded_dish", "program", program.id), s("protein"), medium.isEmpty() ? ItemStack.EMPTY : s(medium));
            // Five bioreactor entries for yield bonuses -2 to 2. LabData.write stores the bonus on
            // the culture stack before it is passed to add.
            for (int yield = -2; yield <= 2; yield++) { ItemStack culture = data("grown_culture", "program", program.id); CompoundTag tag = LabData.read(culture); tag.putInt("yield_bonus", yield); LabData.write(culture, tag); add(recipes, MachineKind.BIOREACTOR, program.label + " / yield " + yield, 0, 0, "Culture retained. Yield follows culture mutation and media.", culture, s("protein"), new ItemStack(Items.SUGAR)); }
            // The fourth input depends on the mode: none for 0, broth for 1, nutrient medium for 2
            // and selective medium otherwise.
            for (int mode = 0; mode < 4; mode++) add(recipes, MachineKind.REACTOR, program.label + " / mode " + mode, mode, 0, "3x3x3 formed structure. Water: " + (mode == 1 ? 500 : 250) + " mB. Culture retained. Two Protein + two Sugar. Mode 1: broth and 5s; mode 2: nutrient medium and +1 product; mode 3: selective medium cleans retained culture by 10 (floor 5; never increases dirt). Other modes 10s.", data("grown_culture", "program", program.id), s("protein").copyWithCount(2), new ItemStack(Items.SUGAR, 2), mode == 0 ? ItemStack.EMPTY : mode == 1 ? s("biological_broth") : mode == 2 ? s("nutrient_medium") : s("selective_medium"));
            // For each dish state there is one inspection entry, plus one isolation entry whose
            // input is already inspected and has contamination 40.
            for (String item : List.of("seeded_dish", "grown_culture", "spoiled_culture")) {
                ItemStack dish = data(item, "program", program.id); add(recipes, MachineKind.MICROSCOPE, "Inspect " + program.label, 0, 0, "Inspection enables isolation.", dish);
                CompoundTag tag = LabData.read(dish); tag.putBoolean("inspected", true); tag.putInt("contamination", 40);
                add(recipes, MachineKind.CULTURE, "Isolate " + program.label, 0, 0, "Pipette retained. Reduces dirt by 20 (minimum 5), then handling dirt. Incubate again.", LabData.with(s(item), tag), s("petri_dish"), s("agar"), s("pipette"));
            }
            CompoundTag bankData = new CompoundTag(); bankData.putString("program", program.id); bankData.putBoolean("inspected", true);
            add(recipes, MachineKind.MICROSCOPE, "Bank " + program.label, 0, 0, "Inspect grown culture first. Mother culture and pipette retained; vial consumed. Banking adds handling dirt and preserves yield/lineage.", LabData.with(s("grown_culture"), bankData), s("empty_vial"), s("pipette"));
            add(recipes, MachineKind.CULTURE, "Reseed " + program.label, 0, 0, "Sample, dish and agar consumed; pipette retained. Empty vial returned in second output. Inherits strain yield/dirt; generation advances. Incubate before production.", data("culture_vial", "program", program.id), s("petri_dish"), s("agar"), s("pipette"));
            add(recipes, MachineKind.RADIATION, "Mutate " + program.label, 0, 0, "Random yield -2 to +2; contamination +20. Also possible with handheld radiation gun.", data("seeded_dish", "program", program.id), new ItemStack(Items.REDSTONE));
        }
        // Masks 1 to 7 give the seven non-empty combinations of conditions, with the same bit
        // layout as the medicine entries.
        for (int mask = 1; mask < 8; mask++) {
            CompoundTag tag = LabData.read(blood()); tag.putBoolean("diagnostic_sample", true); tag.putInt("fever", (mask & 1) != 0 ? 150 : 0); tag.putInt("metabolic", (mask & 2) != 0 ? 180 : 0); tag.putInt("rejected_site", (mask & 4) != 0 ? 0 : -1);
            add(recipes, MachineKind.MICROSCOPE, "Diagnose blood conditions", 0, 0, "Blood records conditions at collection time. Use positive reports to unlock matching medicine cultures.", LabData.with(s("blood_sample"), tag));
        }
        add(recipes, MachineKind.MICROSCOPE, "Healthy blood report", 0, 0, "No condition detected in this sample; medicine programs require a positive report.", blood());
        add(recipes, MachineKind.MICROSCOPE, "Inspect prepared dish", 0, 0, "Preserves specimen data.", s("prepared_dish"));
        // The list is stored as an immutable copy, so callers cannot change later results.
        cache = List.copyOf(recipes); return cache;
    }

    /**
     * Each entry is checked by running the real planner on a fresh MachineEntity at BlockPos.ZERO.
     * Its primary and secondary parameters are set first, and the inputs are copied into slots 0
     * onward so the sample stacks are not changed.
     */
    private static void add(List<LabRecipe> recipes, MachineKind kind, String title, int primary, int secondary, String notes, ItemStack... in) {
        MachineEntity machine = new MachineEntity(BlockPos.ZERO, HelixMod.MACHINES.get(kind).get().defaultBlockState()); machine.primary = primary; machine.secondary = secondary;
        for (int i = 0; i < in.length; i++) machine.setItem(i, in[i].copy());
        // RNA uses a fixed plan that takes one item from each of slots 0 to 2 and yields four
        // rna_bits. Every other kind uses LabProcessing.plan, and a null result fails the whole
        // catalogue build.
        var plan = kind == MachineKind.RNA ? new LabProcessing.Plan(new int[]{1,1,1,0,0,0}, new ItemStack[]{s("rna_bits").copyWithCount(4)}) : LabProcessing.plan(machine);
        if (plan == null) throw new IllegalStateException("Invalid catalog recipe: " + kind + " " + title);
        // Each output slot becomes a list holding one possible result.
        List<List<ItemStack>> outputs = new ArrayList<>(); for (ItemStack out : plan.outputs()) outputs.add(List.of(out));
        // Radiation output 0 becomes five alternatives, seeded dishes with yield_bonus -2 to 2,
        // each copying the planned output's tag.
        if (kind == MachineKind.RADIATION) { List<ItemStack> mutations = new ArrayList<>(); for (int yield = -2; yield <= 2; yield++) { CompoundTag tag = LabData.read(plan.outputs()[0]); tag.putInt("yield_bonus", yield); mutations.add(LabData.with(s("seeded_dish"), tag)); } outputs.set(0, List.copyOf(mutations)); }
        // Incubator output 0 offers the planned dish or a spoiled culture with the same tag.
        if (kind == MachineKind.INCUBATOR) outputs.set(0, List.of(plan.outputs()[0], LabData.with(s("spoiled_culture"), LabData.read(plan.outputs()[0]))));
        // Inputs are padded with EMPTY to exactly six slots. Any inputs beyond six would not be
        // listed.
        List<ItemStack> inputs = new ArrayList<>(); for (int i = 0; i < 6; i++) inputs.add(i < in.length ? in[i].copy() : ItemStack.EMPTY);
        if ((kind == MachineKind.COMPUTER || (kind == MachineKind.ARRAY && in.length > 1)) && in[0].is(HelixMod.item("gene_fragment"))) notes = "Review the visual preview, then click Design. " + notes;
        // A non-empty input whose consume count is 0 is marked kept. With consume {1,1,0,…} and
        // three inputs, the notes end with " Slot 2 retained."
        String kept = ""; for (int i = 0; i < in.length; i++) if (!in[i].isEmpty() && plan.consume()[i] == 0) kept += " Slot " + i + " retained.";
        // The id is the kind id plus the list position at the time of adding, which
        // RecipeConfigPayload matches exactly.
        recipes.add(new LabRecipe(kind.id + "/" + recipes.size(), kind, title, List.copyOf(inputs), List.copyOf(outputs), primary, secondary, notes + kept));
    }

    /**
     * Runs all() on each call and filters the result by machine kind, keeping catalogue order.
     */
    public static List<LabRecipe> forMachine(MachineKind kind) { return all().stream().filter(r -> r.machine() == kind).toList(); }

    /** Operations done by hand with field equipment rather than in a machine's slots. */
    public static List<LabRecipe> fieldwork() {
        // These entries are not cached. Their ids are "fieldwork/" plus their position in this
        // list.
        List<LabRecipe> recipes = new ArrayList<>();
        for (String donor : List.of("warden", "rabbit", "goat", "iron_golem", "horse", "cod", "turtle", "bat", "slime", "cow")) {
            CompoundTag tag = new CompoundTag(); tag.putString("source", "minecraft:" + donor);
            ListTag genes = new ListTag(); Gene.pool(donor).forEach(id -> genes.add(StringTag.valueOf(id))); tag.put("genes", genes);
            field(recipes, "Sample " + donor, "Use scalpel on " + donor + " with vial in off hand. Scalpel retained; 2 minute donor cooldown.", List.of(s("scalpel"), s("empty_vial")), List.of(LabData.with(s("tissue_sample"), tag)));
            field(recipes, "Transfer " + donor + " tissue", "Use tissue in main hand with test tube in off hand.", List.of(LabData.with(s("tissue_sample"), tag), s("test_tube")), List.of(LabData.with(s("filled_test_tube"), tag)));
        }
        field(recipes, "Collect recipient blood", "Use syringe on yourself or a mob. Syringe retained; 5 second cooldown.", List.of(s("syringe")), List.of(blood()));
        field(recipes, "Gather starter culture", "Use swab. Tool retained; 10 second cooldown.", List.of(s("swab")), List.of(s("culture_starter")));
        // One injection entry per EDITOR recipe, using that recipe's single edited output as its
        // input.
        for (LabRecipe recipe : all()) if (recipe.machine() == MachineKind.EDITOR)
            field(recipes, "Inject " + recipe.title(), "Use treatment on its sampled recipient. Occupies chosen genome site; expresses after 60 seconds. Risk may cause complications.", List.of(recipe.outputs().get(0).get(0)), List.of());
        // Only programs with ordinal 4 or above, the ones that need a diagnosis, get an administer
        // entry.
        for (CultureProgram program : CultureProgram.values()) if (program.ordinal() >= 4) field(recipes, "Administer " + program.label, "Use medicine on yourself or a creature. Clears only its matching condition; consumed only when needed. Rejection medicine restores the installed gene without changing expression.", List.of(s(program.product)), List.of());
        field(recipes, "Repair complications", "Use repair serum on yourself. Clears complications; genes and tradeoffs remain.", List.of(s("repair_serum")), List.of());
        field(recipes, "Adjust or remove an edit", "Genome Computer: your map in input 1, CRISPR in input 2. Choose site/expression; click Apply or Remove. One reagent consumed.", List.of(map(), s("crispr_reagent")), List.of());
        for (CultureProgram program : CultureProgram.values()) field(recipes, "Irradiate " + program.label, "Use radiation gun with seeded dish in off hand. Random yield -2 to +2; +20 contamination. Costs one durability.", List.of(s("radiation_gun"), data("seeded_dish", "program", program.id)), List.of(data("seeded_dish", "program", program.id)));
        field(recipes, "Bind a creature scanner link", "Use scanner link to claim an unclaimed living creature. Tamed creatures require their native owner. Tool retained; another caregiver cannot rebind. Sneak-use nearby to release your claim. Players cannot be linked.", List.of(s("scanner_link")), List.of(data("scanner_link", "owner_name", "Linked creature")));
        field(recipes, "Release a caregiver claim", "Sneak-use a bound scanner link with your creature alive within 16 blocks in the same dimension. Releases laboratory caregiver ownership, preserves genes and diseases. Native tame ownership still applies.", List.of(s("scanner_link")), List.of());
        field(recipes, "Manage a linked creature genome", "Genome Computer: matching map in input 1, CRISPR in input 2, scanner link in input 3. Keep creature alive within 16 blocks in this dimension. Select site, then Apply or Remove. Link and map retained.", List.of(map(), s("crispr_reagent"), s("scanner_link")), List.of());
        return List.copyOf(recipes);
    }

    /**
     * A null machine marks a hand operation. An empty output list gives no output slots at all
     * rather than one empty slot.
     */
    private static void field(List<LabRecipe> recipes, String title, String notes, List<ItemStack> in, List<ItemStack> out) {
        recipes.add(new LabRecipe("fieldwork/" + recipes.size(), null, title, in, out.isEmpty() ? List.of() : List.of(out), 0, 0, notes));
    }

    /**
     * Returns "unknown_band" for unidentified fragments and a condition key for reports. Any other
     * stack gets a key joined with "|" from the genes list, gene, identified flag, expression and
     * program.
     */
    public static String subtype(ItemStack stack) {
        CompoundTag tag = LabData.read(stack);
        if (stack.is(HelixMod.item("gene_fragment")) && !tag.getBoolean("identified")) return "unknown_band";
        // A rejection counts only if rejected_site is present and at least 0. A report from mask 5
        // gives "diagnosis|true|false|true".
        if (stack.is(HelixMod.item("diagnostic_report"))) return "diagnosis|" + (tag.getInt("fever")>0) + "|" + (tag.getInt("metabolic")>0) + "|" + (tag.contains("rejected_site") && tag.getInt("rejected_site")>=0);
        return String.valueOf(tag.getList("genes", Tag.TAG_STRING)) + "|" + tag.getString("gene") + "|" + tag.getBoolean("identified") + "|" + tag.getString("expression") + "|" + tag.getString("program");
    }
}
