/*
 * Runs game tests that place lab machines in an empty test structure, fill their slots and drive
 * them by calling the static MachineEntity.tick directly instead of waiting for world ticks. The
 * helpers build a machine at a fixed relative position, tick it for one working cycle and read
 * slot 6 as the main output, so several tests pass one machine's output into the next machine as a
 * chain. Other tests cover save and load of genome edits and machine inventory, the effect of
 * edits on a live cow's health, menu behaviour with and without a block entity, crop drops, and
 * agreement between the recipe catalog and LabProcessing.plan. Tests that call GenomeState.get
 * work on server-wide state keyed by UUID, so they reset what they change.
 */
package dev.helix.testing;

import dev.helix.GeneticsEvents;
import dev.helix.GenomeState;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.LabItem;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeDesign;
import dev.helix.genetics.GenomeRules;
import dev.helix.genetics.MobLink;
import dev.helix.genetics.SavedPlans;
import dev.helix.integration.LabRecipe;
import dev.helix.integration.LabRecipes;
import dev.helix.lab.LabMenu;
import dev.helix.lab.LabProcessing;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests are registered under the helix namespace, and the prefix flag turns off the class-name
 * prefix, so template "empty" is looked up by that name alone.
 */
@GameTestHolder("helix")
@PrefixGameTestTemplate(false)
public final class LaboratoryGameTests {
    /**
     * getBlockEntity needs world coordinates, so the relative position is converted with
     * absolutePos. The cast assumes the block registered for every kind creates a MachineEntity;
     * any other block entity type would throw ClassCastException here.
     */
    private static MachineEntity machine(GameTestHelper helper, MachineKind kind, BlockPos relative) {
        helper.setBlock(relative, HelixMod.MACHINES.get(kind).get());
        return (MachineEntity) helper.getLevel().getBlockEntity(helper.absolutePos(relative));
    }

    /**
     * A computer must be approved before it will run (see
     * geneComputerRequiresApprovalAndCancelsChangedDesign, where an unapproved design stays idle),
     * so approval comes before ticking. Ticking exactly kind().duration times gives one full cycle
     * only when progress starts at zero and nothing blocks; calling this again on the same machine
     * ticks another full cycle.
     */
    private static void process(GameTestHelper helper, MachineEntity m) {
        if (m.kind() == MachineKind.COMPUTER)
            m.approveGenomeDesign();
        for (int i = 0; i < m.kind().duration; i++)
            MachineEntity.tick(helper.getLevel(), m.getBlockPos(), m.getBlockState(), m);
    }

    /**
     * Inputs fill slots 0, 1, 2 and on in argument order, so callers must pass them in the slot
     * order the machine expects. The machine is built, emptied and removed within this call, so
     * each chained step starts on a fresh block entity at the same position.
     */
    private static ItemStack run(GameTestHelper h, MachineKind kind, ItemStack... inputs) {
        MachineEntity m = machine(h, kind, new BlockPos(2, 2, 2));
        for (int i = 0; i < inputs.length; i++)
            m.setItem(i, inputs[i]);
        // Computers also need a chosen expression; NORMAL is stored as its enum ordinal because
        // primary is an int.
        if (kind == MachineKind.COMPUTER) m.primary = Expression.NORMAL.ordinal();
        process(h, m);
        // The output is copied first because clearContent below empties the slot this stack came
        // from.
        ItemStack out = m.getItem(6).copy();
        h.assertTrue(!out.isEmpty(), kind + " produced no output");
        m.clearContent();
        // Replacing the block with air removes the machine, so the next call places a new one with
        // no leftover progress or settings.
        h.setBlock(new BlockPos(2, 2, 2), Blocks.AIR);
        return out;
    }

    /**
     * One beef must give a stack of exactly three protein in output slot 6, fat in slot 7, and an
     * empty input slot.
     */
    @GameTest(template = "empty")
    public static void masherProducesProteinAndFat(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.MASHER, new BlockPos(2, 2, 2));
        m.setItem(0, new ItemStack(Items.BEEF));
        process(h, m);
        h.assertTrue(m.getItem(6).is(HelixMod.item("protein")) && m.getItem(6).getCount() == 3, "Expected three protein");
        h.assertTrue(m.getItem(7).is(HelixMod.item("fat")), "Expected fat byproduct");
        h.assertTrue(m.getItem(0).isEmpty(), "Meat must be consumed");
        h.succeed();
    }

    /**
     * Slot 6 holds a full stack of a different item, so the protein output cannot merge into it.
     * After a whole cycle of ticks the beef must still be there and progress must still be zero,
     * which means the machine checks for output room before it advances or consumes anything.
     */
    @GameTest(template = "empty")
    public static void blockedOutputDoesNotConsumeInputs(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.MASHER, new BlockPos(2, 2, 2));
        m.setItem(0, new ItemStack(Items.BEEF));
        m.setItem(6, new ItemStack(Items.COBBLESTONE, 64));
        process(h, m);
        h.assertTrue(m.getItem(0).is(Items.BEEF), "Blocked machine consumed meat");
        h.assertTrue(m.progress == 0, "Blocked machine advanced");
        h.succeed();
    }

    /**
     * LabProcessing.plan works out outputs without running the machine, so it can be called again
     * after each change to the surroundings and the results compared.
     */
    @GameTest(template = "empty")
    public static void hoodNeverErasesExistingContamination(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.CENTRIFUGE, new BlockPos(2, 2, 2));
        CompoundTag d = new CompoundTag();
        // The input already carries contamination 42, which sets the lower bound for every later
        // check.
        d.putInt("contamination", 42);
        m.setItem(0, LabData.with(HelixMod.stack("filled_test_tube"), d));
        m.setItem(1, HelixMod.stack("pipette"));
        // This first plan has no hood nearby and gives the baseline for new contamination.
        int exposed = LabData.contamination(LabProcessing.plan(m).outputs()[0]);
        // The hood goes in the block right next to the machine; the next plan must keep the old 42
        // but add less than the baseline did.
        h.setBlock(new BlockPos(3, 2, 2), HelixMod.CLEAN_HOOD.get());
        int hood = LabData.contamination(LabProcessing.plan(m).outputs()[0]);
        h.assertTrue(hood >= 42, "Hood erased old contamination");
        h.assertTrue(hood < exposed, "Hood failed to reduce new contamination");
        // With operatorProtection at 4 the output must carry exactly the old 42, so no new
        // contamination is added at all.
        m.operatorProtection = 4;
        h.assertTrue(LabData.contamination(LabProcessing.plan(m).outputs()[0]) == 42, "Protected clean handling changed old contamination");
        h.succeed();
    }

    /**
     * Chains centrifuge, gel, scanner, computer, fabricator and editor for a warden sample
     * carrying the vitality gene. The hood stays in place next to (2,2,2) for the whole test,
     * while run puts each machine there and removes it in turn. The final checks make sure gene,
     * owner, expression, site compatibility and collection contamination all survive every step.
     */
    @GameTest(template = "empty")
    public static void fullWardenSampleToTreatmentChain(GameTestHelper h) {
        h.setBlock(new BlockPos(3, 2, 2), HelixMod.CLEAN_HOOD.get());
        // One fixed owner UUID is used for the blood sample, the site search and the final
        // identity check, so all three refer to the same recipient.
        UUID owner = UUID.fromString("00000000-0000-0000-0000-000000000001");
        CompoundTag sample = new CompoundTag();
        sample.putString("source", "minecraft:warden");
        sample.putInt("contamination", 12);
        ListTag genes = new ListTag();
        genes.add(StringTag.valueOf("vitality"));
        sample.put("genes", genes);
        ItemStack fraction = run(h, MachineKind.CENTRIFUGE, LabData.with(HelixMod.stack("filled_test_tube"), sample), HelixMod.stack("pipette"));
        ItemStack gene = run(h, MachineKind.GEL, fraction, HelixMod.stack("agar"));
        // The gel output must still be unidentified at this early step, yet the treatment at the
        // end must still name vitality.
        h.assertTrue(!LabData.read(gene).getBoolean("identified"), "Early gel should not identify genes");
        CompoundTag blood = new CompoundTag();
        blood.putUUID("owner", owner);
        blood.putString("owner_name", "Test recipient");
        blood.putInt("contamination", 8);
        // The scanner turns the recipient's blood sample plus paper into the genome map that the
        // computer needs.
        ItemStack map = run(h, MachineKind.SCANNER, LabData.with(HelixMod.stack("blood_sample"), blood), new ItemStack(Items.PAPER));

        // The computer is driven by hand rather than through run because the target site in
        // secondary has to be chosen from the owner's layout first.
        MachineEntity computer = machine(h, MachineKind.COMPUTER, new BlockPos(2, 2, 2));
        computer.primary = Expression.NORMAL.ordinal();
        // The loop keeps the last site whose family for this owner is STRUCTURE; if no site
        // matches, secondary keeps its default value.
        for (int i = 0; i < GenomeRules.SLOTS; i++)
            if (GenomeRules.family(owner, i) == Gene.Family.STRUCTURE) computer.secondary = i;
        computer.setItem(0, gene);
        computer.setItem(1, map);
        process(h, computer);
        ItemStack blueprint = computer.getItem(6).copy();
        h.assertTrue(!blueprint.isEmpty(), "Computer produced no blueprint");
        // After the design is made the map must still be a genome_map in slot 1, so one map can be
        // used again for more designs.
        h.assertTrue(computer.getItem(1).is(HelixMod.item("genome_map")), "Map should be reusable");
        computer.clearContent();
        h.setBlock(new BlockPos(2, 2, 2), Blocks.AIR);

        ItemStack strand = run(h, MachineKind.FABRICATOR, blueprint, HelixMod.stack("dna_bits"), HelixMod.stack("rna_bits"));
        // The editor gets a blood sample built from the same tag as the scanned one, so its owner
        // matches the map the design was made for.
        ItemStack treatment = run(h, MachineKind.EDITOR, strand, LabData.with(HelixMod.stack("blood_sample"), blood), HelixMod.stack("crispr_reagent"));
        CompoundTag result = LabData.read(treatment);
        h.assertTrue(result.getString("gene").equals("vitality"), "Gene identity lost");
        h.assertTrue(result.getUUID("owner").equals(owner), "Recipient identity lost");
        h.assertTrue(result.getString("expression").equals("NORMAL"), "Expression lost");
        h.assertTrue(result.getBoolean("compatible"), "Selected compatible site became incompatible");
        // Contamination may only rise along the chain, so the collected 12 must still be there in
        // the treatment.
        h.assertTrue(result.getInt("contamination") >= 12, "Chain erased collection contamination");
        h.succeed();
    }

    /**
     * The RNA brewer does nothing with its ingredients alone. Only after a campfire below, glass
     * above and a copper block beside it does a second full cycle give rna_bits. The catalog test
     * places the same three blocks for RNA recipes.
     */
    @GameTest(template = "empty")
    public static void brewerRequiresItsAssembly(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.RNA, new BlockPos(2, 2, 2));
        m.setItem(0, HelixMod.stack("biological_broth"));
        m.setItem(1, HelixMod.stack("protein"));
        m.setItem(2, new ItemStack(Items.SUGAR));
        process(h, m);
        h.assertTrue(m.getItem(6).isEmpty(), "Brewer ran without assembly");
        h.setBlock(new BlockPos(2, 1, 2), Blocks.CAMPFIRE);
        h.setBlock(new BlockPos(2, 3, 2), Blocks.GLASS);
        h.setBlock(new BlockPos(3, 2, 2), Blocks.COPPER_BLOCK);
        process(h, m);
        h.assertTrue(m.getItem(6).is(HelixMod.item("rna_bits")), "Assembled brewer did not produce RNA");
        h.succeed();
    }

    /**
     * The seeded dish carries the repair_producer program. With the machine's default settings one
     * cycle must leave it untouched, which shows a wrong atmosphere does not use up the culture.
     */
    @GameTest(template = "empty")
    public static void incubatorRequiresCultureSpecificTemperatureAndGas(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.INCUBATOR, new BlockPos(2, 2, 2));
        CompoundTag d = new CompoundTag();
        d.putString("program", "repair_producer");
        d.putInt("contamination", 0);
        m.setItem(0, LabData.with(HelixMod.stack("seeded_dish"), d));
        m.setItem(1, HelixMod.stack("protein"));
        process(h, m);
        h.assertTrue(m.getItem(0).is(HelixMod.item("seeded_dish")), "Wrong atmosphere consumed culture");
        // primary 0 with secondary 1 is the pair this program accepts here; the next cycle must
        // give a grown culture.
        m.primary = 0;
        m.secondary = 1;
        process(h, m);
        h.assertTrue(m.getItem(6).is(HelixMod.item("grown_culture")), "Correct repair culture failed");
        ItemStack grown = m.getItem(6).copy();
        m.clearContent();
        h.setBlock(new BlockPos(2, 2, 2), Blocks.AIR);
        // The bioreactor must read the program carried by the grown culture and make repair_serum
        // from the same protein and sugar that other programs use.
        ItemStack product = run(h, MachineKind.BIOREACTOR, grown, HelixMod.stack("protein"), new ItemStack(Items.SUGAR));
        h.assertTrue(product.is(HelixMod.item("repair_serum")), "Bioreactor ignored culture program");
        h.succeed();
    }

    /**
     * primary 1 is the setting the crispr_producer program is grown with in the other tests, so
     * the settings are right and only contamination 100 decides the result: spoiled_culture
     * instead of grown_culture.
     */
    @GameTest(template = "empty")
    public static void fullyContaminatedCultureSpoils(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.INCUBATOR, new BlockPos(2, 2, 2));
        m.primary = 1;
        CompoundTag d = new CompoundTag();
        d.putString("program", "crispr_producer");
        d.putInt("contamination", 100);
        m.setItem(0, LabData.with(HelixMod.stack("seeded_dish"), d));
        m.setItem(1, HelixMod.stack("protein"));
        process(h, m);
        h.assertTrue(m.getItem(6).is(HelixMod.item("spoiled_culture")), "Fully contaminated culture survived");
        h.succeed();
    }

    /**
     * Makes crispr_reagent through a chain in which no step takes crispr_reagent as an input. The
     * computer is given paper and protein instead of a gene fragment and a map, and the culture
     * stages go from a wild starter through gold exposure to a seeded dish.
     */
    @GameTest(template = "empty")
    public static void crisprProductionBootstrapsWithoutAnExistingEditingReagent(GameTestHelper h) {
        h.setBlock(new BlockPos(3, 2, 2), HelixMod.CLEAN_HOOD.get());
        MachineEntity computer = machine(h, MachineKind.COMPUTER, new BlockPos(2, 2, 2));
        computer.primary = 0;
        computer.setItem(0, new ItemStack(Items.PAPER));
        computer.setItem(1, HelixMod.stack("protein"));
        process(h, computer);
        ItemStack blueprint = computer.getItem(6).copy();
        computer.clearContent();
        h.setBlock(new BlockPos(2, 2, 2), Blocks.AIR);
        ItemStack strand = run(h, MachineKind.FABRICATOR, blueprint, HelixMod.stack("dna_bits"), HelixMod.stack("rna_bits"));
        CompoundTag wild = new CompoundTag();
        wild.putInt("contamination", 20);
        // The starter carries contamination 20, which goes on into the prepared and seeded dishes.
        ItemStack prepared = run(h, MachineKind.CULTURE, HelixMod.stack("petri_dish"), HelixMod.stack("agar"), LabData.with(HelixMod.stack("culture_starter"), wild));
        ItemStack exposed = run(h, MachineKind.GOLD, prepared, new ItemStack(Items.GOLD_NUGGET));
        ItemStack seeded = run(h, MachineKind.CULTURE, exposed, strand, HelixMod.stack("pipette"));
        CompoundTag clean = LabData.read(seeded);
        // The seeded dish's contamination is set to zero by hand, so the incubation result depends
        // only on program and settings and not on what was picked up along the way.
        clean.putInt("contamination", 0);
        LabData.write(seeded, clean);
        MachineEntity incubator = machine(h, MachineKind.INCUBATOR, new BlockPos(2, 2, 2));
        incubator.primary = 1;
        incubator.setItem(0, seeded);
        incubator.setItem(1, HelixMod.stack("protein"));
        process(h, incubator);
        ItemStack grown = incubator.getItem(6).copy();
        incubator.clearContent();
        h.setBlock(new BlockPos(2, 2, 2), Blocks.AIR);
        // The grown culture's program must lead the bioreactor to crispr_reagent, which proves the
        // chain can start from nothing.
        ItemStack crispr = run(h, MachineKind.BIOREACTOR, grown, HelixMod.stack("protein"), new ItemStack(Items.SUGAR));
        h.assertTrue(crispr.is(HelixMod.item("crispr_reagent")), "Bootstrap chain did not produce editing reagent");
        h.succeed();
    }

    /**
     * Covers two ways to treat contamination: selective medium in the incubator, and isolation of
     * an inspected spoiled culture in the culture machine. Both are checked through plan alone,
     * without ticking.
     */
    @GameTest(template = "empty")
    public static void selectiveMediaAndActiveIsolationTreatContamination(GameTestHelper h) {
        MachineEntity incubator = machine(h, MachineKind.INCUBATOR, new BlockPos(2, 2, 2));
        incubator.primary = 1;
        CompoundTag dish = new CompoundTag();
        dish.putString("program", "crispr_producer");
        dish.putInt("contamination", 60);
        incubator.setItem(0, LabData.with(HelixMod.stack("seeded_dish"), dish));
        incubator.setItem(1, HelixMod.stack("protein"));
        incubator.setItem(2, HelixMod.stack("selective_medium"));
        // With selective medium in slot 2, a dish at contamination 60 must plan an output at
        // exactly 50.
        h.assertTrue(LabData.contamination(LabProcessing.plan(incubator).outputs()[0]) == 50, "Selective media did not treat the culture");
        incubator.clearContent();
        h.setBlock(new BlockPos(2, 2, 2), Blocks.AIR);

        // The same tag, now flagged inspected, is put on a spoiled_culture; the culture machine
        // must then offer a plan whose output is below the original 60.
        dish.putBoolean("inspected", true);
        MachineEntity culture = machine(h, MachineKind.CULTURE, new BlockPos(2, 2, 2));
        culture.setItem(0, LabData.with(HelixMod.stack("spoiled_culture"), dish));
        culture.setItem(1, HelixMod.stack("petri_dish"));
        culture.setItem(2, HelixMod.stack("agar"));
        culture.setItem(3, HelixMod.stack("pipette"));
        LabProcessing.Plan plan = LabProcessing.plan(culture);
        h.assertTrue(plan != null, "Inspected culture could not be isolated");
        h.assertTrue(LabData.contamination(plan.outputs()[0]) < 60, "Isolation did not improve culture quality");
        h.succeed();
    }

    /**
     * GenomeState is written to a fresh CompoundTag and read back with the level's registry
     * access. The edit at site 2 must keep its expression and remaining count, and the subject
     * must keep its complication value.
     */
    @GameTest(template = "empty")
    public static void genomeAndMachineDataSurviveSerialization(GameTestHelper h) {
        GenomeState state = new GenomeState();
        UUID id = UUID.randomUUID();
        GenomeState.Subject subject = state.subject(id);
        subject.edits.put(2, new GenomeState.Edit("vitality", Expression.HIGH, 37));
        subject.complication = 92;
        GenomeState loaded = GenomeState.read(state.save(new CompoundTag(), h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertTrue(loaded.subject(id).edits.get(2).expression == Expression.HIGH, "Expression lost on save");
        h.assertTrue(loaded.subject(id).edits.get(2).remaining == 37, "Expression timer lost on save");
        h.assertTrue(loaded.subject(id).complication == 92, "Complications lost on save");

        MachineEntity m = machine(h, MachineKind.GEL, new BlockPos(2, 2, 2));
        m.primary = 2;
        m.setItem(0, HelixMod.stack("dna_fraction"));
        // The restored entity is made with the same position and state but is not placed in the
        // world; loadWithComponents alone must bring back both the primary setting and slot 0.
        CompoundTag saved = m.saveWithFullMetadata(h.getLevel().registryAccess());
        MachineEntity restored = new MachineEntity(m.getBlockPos(), m.getBlockState());
        restored.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(restored.primary == 2 && restored.getItem(0).is(HelixMod.item("dna_fraction")), "Machine settings or inventory lost on save");
        h.succeed();
    }

    /**
     * The timeout of 100 ticks leaves room for the checks scheduled at 30 and 60 ticks. The edit
     * is put into the server's shared GenomeState and marked dirty, and its effect is then watched
     * on the cow's max health. The cow's UUID is random for each spawn, so these edits do not
     * collide with other tests.
     */
    @GameTest(template = "empty", timeoutTicks = 100)
    public static void geneActuallyChangesHealthAndSuppressionReversesIt(GameTestHelper h) {
        Cow cow = h.spawn(EntityType.COW, new BlockPos(2, 2, 2));
        float original = cow.getMaxHealth();
        GenomeState state = GenomeState.get(h.getLevel().getServer());
        GenomeState.Subject subject = state.subject(cow.getUUID());
        subject.edits.put(0, new GenomeState.Edit("vitality", Expression.NORMAL, 1));
        state.setDirty();
        h.runAfterDelay(30, () -> {
            // A NORMAL vitality edit must raise max health by exactly 4 over the value read at
            // spawn.
            h.assertTrue(cow.getMaxHealth() == original + 4.0F, "Expressed vitality did not change health");
            // The expression is changed on the same Edit object held in the subject's map; by tick
            // 60 max health must be back at the original value.
            subject.edits.get(0).expression = Expression.SUPPRESSED;
        });
        h.runAfterDelay(60, () -> {
            h.assertTrue(cow.getMaxHealth() == original, "Suppression did not restore base health");
            h.succeed();
        });
    }

    /**
     * The treatment's owner is a fresh random UUID, so it cannot match the spawned cow, and inject
     * must return false.
     */
    @GameTest(template = "empty")
    public static void wrongRecipientCannotUseTreatment(GameTestHelper h) {
        Player operator = h.makeMockPlayer(GameType.SURVIVAL);
        Cow cow = h.spawn(EntityType.COW, new BlockPos(2, 2, 2));
        CompoundTag d = new CompoundTag();
        d.putUUID("owner", UUID.randomUUID());
        d.putString("gene", "vitality");
        d.putString("expression", "NORMAL");
        h.assertTrue(!GeneticsEvents.inject(operator, cow, LabData.with(HelixMod.stack("treatment"), d)), "Wrong recipient accepted treatment");
        h.succeed();
    }

    /**
     * Builds the menu the way a client would, from a network buffer and not from a block entity.
     */
    @GameTest(template = "empty")
    public static void clientMenuDoesNotDependOnAWorldBlockEntity(GameTestHelper h) {
        Player viewer = h.makeMockPlayer(GameType.SURVIVAL);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), h.getLevel().registryAccess());
        try {
            // The buffer holds a block position far from the test and then the kind ordinal as a
            // VarInt, which is the order the buffer constructor reads them; the position has no
            // machine, so the menu must not look one up.
            buffer.writeBlockPos(new BlockPos(9999, 100, 9999));
            buffer.writeVarInt(MachineKind.COMPUTER.ordinal());
            LabMenu menu = new LabMenu(1, viewer.getInventory(), buffer);
            h.assertTrue(menu.kind == MachineKind.COMPUTER && menu.machine == null, "Client menu used a world block entity");
            // With no machine the menu must still hold a local inventory of 9 slots, refuse items
            // in output slot 6 and refuse button 3.
            h.assertTrue(menu.inventory.getContainerSize() == 9, "Client inventory has incorrect size");
            h.assertTrue(!menu.slots.get(6).mayPlace(HelixMod.stack("protein")), "Output slot accepted input");
            h.assertTrue(!menu.clickMenuButton(viewer, 3), "Client-only menu performed a server edit");
        } finally {
            // Unpooled buffers are reference counted, so the buffer is released in finally even
            // when an assertion throws.
            buffer.release();
        }
        h.succeed();
    }

    /**
     * A DNA reed at CropBlock age 7 must survive on grass, drop exactly three DNA seeds in total
     * across all drop stacks, and still survive once the soil becomes farmland. getDrops is called
     * with a null block entity, so the drops come from block state and position alone.
     */
    @GameTest(template = "empty")
    public static void matureReedsCanBeHarvestedAndCultivated(GameTestHelper h) {
        BlockPos relative = new BlockPos(2, 2, 2);
        h.setBlock(relative.below(), Blocks.GRASS_BLOCK);
        BlockState plant = HelixMod.DNA_PLANT.get().defaultBlockState().setValue(CropBlock.AGE, 7);
        h.setBlock(relative, plant);
        BlockPos pos = h.absolutePos(relative);
        h.assertTrue(plant.canSurvive(h.getLevel(), pos), "Wild reed could not survive on grass");
        List<ItemStack> drops = Block.getDrops(plant, h.getLevel(), pos, null);
        h.assertTrue(drops.stream().filter(item -> item.is(HelixMod.DNA_SEEDS.get())).mapToInt(ItemStack::getCount).sum() == 3, "Mature harvest should return three seeds");
        h.setBlock(relative.below(), Blocks.FARMLAND);
        h.assertTrue(plant.canSurvive(h.getLevel(), pos), "Reed could not grow on farmland");
        h.succeed();
    }

    /**
     * For every catalog recipe a fresh machine is set up with the recipe's settings and inputs,
     * and plan must exist and match the listed outputs. The first six input entries are copied
     * into slots 0 to 5, so each recipe's input list must have at least six entries or get throws.
     */
    @GameTest(template = "empty")
    public static void integrationCatalogMatchesProcessing(GameTestHelper h) {
        for (LabRecipe recipe : LabRecipes.all()) {
            MachineEntity m = machine(h, recipe.machine(), new BlockPos(2, 2, 2));
            m.primary = recipe.primary();
            m.secondary = recipe.secondary();
            for (int i = 0; i < 6; i++) m.setItem(i, recipe.inputs().get(i).copy());
            if (recipe.machine() == MachineKind.RNA) {
                h.setBlock(new BlockPos(2, 1, 2), Blocks.CAMPFIRE);
                h.setBlock(new BlockPos(2, 3, 2), Blocks.GLASS);
                h.setBlock(new BlockPos(3, 2, 2), Blocks.COPPER_BLOCK);
            }
            // Saved treatment plans start unsigned and must give no plan. The test sets
            // plan_schema to 1 and registers the stack with SavedPlans.issue on the server, after
            // which plan must succeed.
            boolean savedExample = m.getItem(0).is(HelixMod.item("treatment_plan"));
            if (savedExample) {
                h.assertTrue(LabProcessing.plan(m) == null, "Unsigned JEI example was usable");
                CompoundTag d = LabData.read(m.getItem(0));
                d.putInt("plan_schema", 1);
                LabData.write(m.getItem(0), d);
                SavedPlans.issue(h.getLevel().getServer(), m.getItem(0));
            }
            LabProcessing.Plan plan = LabProcessing.plan(m);
            h.assertTrue(plan != null, "Catalog recipe is invalid: " + recipe.id());
            // The issued plan_id and plan_schema are removed from the planned output so the
            // component comparison against the catalog entry is not upset by them.
            if (savedExample) {
                CompoundTag d = LabData.read(plan.outputs()[0]);
                d.remove("plan_id");
                d.remove("plan_schema");
                LabData.write(plan.outputs()[0], d);
            }
            // Radiation recipes are only checked for a plan, not for outputs. For every other
            // machine, each planned output must match the first alternative listed at the same
            // index in both components and count.
            if (recipe.machine() != MachineKind.RADIATION)
                for (int i = 0; i < plan.outputs().length; i++)
                    h.assertTrue(ItemStack.isSameItemSameComponents(plan.outputs()[i], recipe.outputs().get(i).get(0)) && plan.outputs()[i].getCount() == recipe.outputs().get(i).get(0).getCount(), "Catalog output mismatch: " + recipe.id());
            // The machine is removed at the end of each loop pass so the next recipe starts with a
            // new block entity.
            h.setBlock(new BlockPos(2, 2, 2), Blocks.AIR);
        }
        // Two blood samples that differ only in owner and contamination 99 must share one subtype,
        // and two gene fragments with different genes must also share one, so the catalog cannot
        // tell unidentified bands or recipients apart.
        ItemStack a = LabRecipes.blood();
        ItemStack b = a.copy();
        CompoundTag d = LabData.read(b);
        d.putUUID("owner", UUID.randomUUID());
        d.putInt("contamination", 99);
        LabData.write(b, d);
        ItemStack unknown1 = LabRecipes.data("gene_fragment", "gene", "night_vision");
        ItemStack unknown2 = LabRecipes.data("gene_fragment", "gene", "speed");
        h.assertTrue(LabRecipes.subtype(unknown1).equals(LabRecipes.subtype(unknown2)), "JEI must not identify unknown bands");
        h.assertTrue(LabRecipes.subtype(a).equals(LabRecipes.subtype(b)), "Recipient/quality must not change JEI identity");
        h.succeed();
    }

    /**
     * Checks that a computer design runs only after approval, and that approval is dropped
     * whenever inputs or settings change. status 5 is the value the unapproved machine shows in
     * the first check, and later checks compare against it.
     */
    @GameTest(template = "empty")
    public static void geneComputerRequiresApprovalAndCancelsChangedDesign(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.COMPUTER, new BlockPos(2, 2, 2));
        m.primary = Expression.NORMAL.ordinal();
        m.setItem(0, LabRecipes.data("gene_fragment", "gene", "speed"));
        m.setItem(1, LabRecipes.map());
        // Eighty ticks with no approval must leave slot 6 empty and the fragment unused.
        for (int i = 0; i < 80; i++) MachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
        h.assertTrue(m.getItem(6).isEmpty() && !m.getItem(0).isEmpty() && m.status == 5, "Unreviewed design ran automatically");
        m.approveGenomeDesign();
        // The map is taken out for one tick and put back for another; the matching inputs must
        // still come back unapproved.
        ItemStack removedMap = m.removeItemNoUpdate(1);
        MachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
        m.setItem(1, removedMap);
        MachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
        h.assertTrue(m.status == 5, "Removing and restoring inputs reused stale approval");
        m.approveGenomeDesign();
        // Changing the expression after approval must drop the approval on the next tick and reset
        // progress to zero.
        m.primary = Expression.HIGH.ordinal();
        MachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
        h.assertTrue(m.status == 5 && m.progress == 0, "Settings change did not invalidate approval");
        m.approveGenomeDesign();
        // Sixty ticks after the last approval must be enough for one cycle, and the blueprint must
        // carry the new HIGH expression.
        for (int i = 0; i < 60; i++) MachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
        h.assertTrue(m.getItem(6).is(HelixMod.item("blueprint")) && LabData.read(m.getItem(6)).getString("expression").equals("HIGH"), "Approved design failed");
        h.succeed();
    }

    /**
     * Checks the server-side menu's genome snapshot for the example owner's map. The subject's
     * edits are cleared first and cleared again at the end, because this state is server-wide and
     * shared with every test that uses LabRecipes.EXAMPLE_OWNER.
     */
    @GameTest(template = "empty")
    public static void visualGenomeMenuTracksMapRecipientAndRejectsOccupiedDesign(GameTestHelper h) {
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        MachineEntity m = machine(h, MachineKind.COMPUTER, new BlockPos(2, 2, 2));
        // The player is moved to the centre of the machine block so the menu's button handling
        // runs with the player standing at the machine.
        player.setPos(m.getBlockPos().getX() + 0.5, m.getBlockPos().getY() + 0.5, m.getBlockPos().getZ() + 0.5);
        UUID id = LabRecipes.EXAMPLE_OWNER;
        GenomeState.Subject subject = GenomeState.get(h.getLevel().getServer()).subject(id);
        subject.edits.clear();
        subject.edits.put(0, new GenomeState.Edit("vitality", Expression.HIGH, 33));
        subject.complication = 77;
        m.setItem(0, LabRecipes.data("gene_fragment", "gene", "speed"));
        m.setItem(1, LabRecipes.map());
        LabMenu menu = new LabMenu(1, player.getInventory(), m, m.data);
        // The snapshot must show 2 at indexes 0 and 1 and the complication value 77 at index 2.
        h.assertTrue(menu.genome.get(0) == 2 && menu.genome.get(1) == 2 && menu.genome.get(2) == 77, "Wrong mapped recipient snapshot");
        // Index 5 holds the vitality gene's position in Gene.ALL, and index 7 holds the edit's
        // remaining count of 33.
        h.assertTrue(menu.genome.get(5) == Gene.ALL.indexOf(Gene.byId("vitality")) && menu.genome.get(7) == 33, "Missing edit or timer");
        // The edit sits on the selected site, so the preview is not ready and button 5 must be
        // refused.
        h.assertTrue(!menu.preview().ready() && !menu.clickMenuButton(player, 5), "Occupied site was approved");
        // Button 13 must select site 3 and button 14 must be refused, which tests both ends of the
        // direct site selector.
        h.assertTrue(menu.clickMenuButton(player, 13) && m.secondary == 3 && !menu.clickMenuButton(player, 14), "Direct site selector bounds failed");
        // Changing the remaining count on the live edit must show up at index 7 without building a
        // new menu, so the snapshot reads the current state.
        subject.edits.get(0).remaining = 22;
        h.assertTrue(menu.genome.get(7) == 22, "Genome snapshot stopped updating");
        subject.edits.clear();
        subject.complication = 0;
        h.succeed();
    }

    /**
     * The preview for the last LOCOMOTION site of the example owner must agree with the real plan
     * on readiness, compatibility, risk and contamination. The same helper arguments that plan
     * uses for clean handling are passed in.
     */
    @GameTest(template = "empty")
    public static void visualDesignPreviewMatchesRiskAndCapacity(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.COMPUTER, new BlockPos(2, 2, 2));
        m.setItem(0, LabRecipes.data("gene_fragment", "gene", "speed"));
        m.setItem(1, LabRecipes.map());
        for (int i = 0; i < GenomeRules.SLOTS; i++)
            if (GenomeRules.family(LabRecipes.EXAMPLE_OWNER, i) == Gene.Family.LOCOMOTION) m.secondary = i;
        GenomeDesign.Preview preview = GenomeDesign.preview(m, m.secondary, GenomeRules.handlingContamination(false, 0), 0, false, List.of());
        LabProcessing.Plan plan = LabProcessing.plan(m);
        h.assertTrue(preview.ready() && preview.compatible() && preview.risk() == LabData.read(plan.outputs()[0]).getInt("risk") && preview.contamination() == LabData.contamination(plan.outputs()[0]), "Preview differs from actual blueprint");
        // Preview arguments 14 and 6 must give a design that is not ready, and so must small_body
        // next to an existing large_body.
        h.assertTrue(!GenomeDesign.preview(m, m.secondary, 14, 6, false, List.of()).ready(), "Capacity overflow not blocked");
        m.setItem(0, LabRecipes.data("gene_fragment", "gene", "small_body"));
        h.assertTrue(!GenomeDesign.preview(m, m.secondary, 14, 2, false, List.of("large_body")).ready(), "Conflicting size genes not blocked");
        h.succeed();
    }

    /**
     * Builds a genome map from the mob's own blood data with mapped set to true, so the computer
     * treats it as an already scanned map of that creature.
     */
    private static ItemStack mobMap(LivingEntity mob) {
        CompoundTag d = LabData.read(LabItem.blood(mob));
        d.putBoolean("mapped", true);
        return LabData.with(HelixMod.stack("genome_map"), d);
    }

    /**
     * The cow is placed next to the computer with AI off so it stays in range, and its health is
     * set to 8. The computer holds the mob's map, three crispr reagents and a bound scanner link
     * in slots 1 to 3, and an existing speed edit is stored for the cow. Remote edits through menu
     * buttons must change the shared GenomeState and use up one reagent each.
     */
    @GameTest(template = "empty")
    public static void connectedMobEditsConsumeReagentAndSyncHealth(GameTestHelper h) {
        Cow mob = h.spawn(EntityType.COW, new BlockPos(3, 2, 2));
        mob.setNoAi(true);
        mob.setHealth(8.0F);
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        MachineEntity m = machine(h, MachineKind.COMPUTER, new BlockPos(2, 2, 2));
        player.setPos(m.getBlockPos().getX() + 0.5, m.getBlockPos().getY() + 0.5, m.getBlockPos().getZ() + 0.5);
        ItemStack link = HelixMod.stack("scanner_link");
        h.assertTrue(MobLink.bind(link, mob), "Creature binding failed");
        m.setItem(1, mobMap(mob));
        m.setItem(2, HelixMod.stack("crispr_reagent").copyWithCount(3));
        m.setItem(3, link);
        m.primary = Expression.HIGH.ordinal();
        GenomeState.Subject subject = GenomeState.get(h.getLevel().getServer()).subject(mob.getUUID());
        subject.edits.put(0, new GenomeState.Edit("speed", Expression.NORMAL, 0));

        LabMenu menu = new LabMenu(1, player.getInventory(), m, m.data);
        // The menu must report 3 at index 0, 1 at index 20 and 80 at index 21 for the connected
        // creature.
        h.assertTrue(menu.genome.get(0) == 3 && menu.genome.get(20) == 1 && menu.genome.get(21) == 80, "Missing connected creature health/status");
        // Button 2 applies the chosen HIGH expression to the existing edit and resets its
        // remaining count to 60.
        h.assertTrue(menu.clickMenuButton(player, 2) && subject.edits.get(0).expression == Expression.HIGH && subject.edits.get(0).remaining == 60, "Remote expression failed");
        h.assertTrue(menu.genome.get(23) == 1 && m.getItem(2).getCount() == 2, "Pending edit/reagent did not update");
        // Button 3 removes the edit, clears index 1 and uses up a second reagent, leaving one.
        h.assertTrue(menu.clickMenuButton(player, 3) && subject.edits.isEmpty() && menu.genome.get(1) == 0 && m.getItem(2).getCount() == 1, "Remote removal failed");
        h.succeed();
    }

    /**
     * Each way a link can fail must block button 3, and each state has its own MobLink.status
     * value: 2 for a wrong owner, 3 for out of range, 4 for another dimension or a creature that
     * no longer exists. Before each case the link is bound again, so only the condition under test
     * differs.
     */
    @GameTest(template = "empty")
    public static void disconnectedOrMismatchedLinksCannotEdit(GameTestHelper h) {
        Cow mob = h.spawn(EntityType.COW, new BlockPos(3, 2, 2));
        mob.setNoAi(true);
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        MachineEntity m = machine(h, MachineKind.COMPUTER, new BlockPos(2, 2, 2));
        player.setPos(m.getBlockPos().getX() + 0.5, m.getBlockPos().getY() + 0.5, m.getBlockPos().getZ() + 0.5);
        m.setItem(1, mobMap(mob));
        m.setItem(2, HelixMod.stack("crispr_reagent").copyWithCount(3));
        GenomeState.Subject subject = GenomeState.get(h.getLevel().getServer()).subject(mob.getUUID());
        subject.edits.put(0, new GenomeState.Edit("speed", Expression.NORMAL, 0));
        LabMenu menu = new LabMenu(1, player.getInventory(), m, m.data);
        h.assertTrue(!menu.clickMenuButton(player, 3), "Unlinked creature was edited");
        ItemStack link = HelixMod.stack("scanner_link");
        MobLink.bind(link, mob);
        CompoundTag d = LabData.read(link);
        d.putUUID("owner", UUID.randomUUID());
        LabData.write(link, d);
        m.setItem(3, link);
        // The link's owner is overwritten with a random UUID, so it no longer names this cow.
        h.assertTrue(MobLink.status(m) == 2 && !menu.clickMenuButton(player, 3), "Mismatched link was accepted");
        MobLink.bind(link, mob);
        // Moving the cow 20 blocks along x puts it out of range.
        mob.setPos(m.getBlockPos().getX() + 20, m.getBlockPos().getY(), m.getBlockPos().getZ());
        h.assertTrue(MobLink.status(m) == 3 && !menu.clickMenuButton(player, 3), "Out-of-range link was accepted");
        mob.setPos(m.getBlockPos().getX() + 1, m.getBlockPos().getY(), m.getBlockPos().getZ());
        d = LabData.read(link);
        // Only the stored dimension is changed; the cow is back next to the machine.
        d.putString("dimension", "minecraft:the_nether");
        LabData.write(link, d);
        h.assertTrue(MobLink.status(m) == 4 && !menu.clickMenuButton(player, 3), "Different-dimension link was accepted");
        MobLink.bind(link, mob);
        mob.discard();
        // After every refusal, the subject's single edit and all three reagents must be left
        // unchanged.
        h.assertTrue(MobLink.status(m) == 4 && !menu.clickMenuButton(player, 3)
                && subject.edits.size() == 1 && m.getItem(2).getCount() == 3, "Unavailable creature changed or consumed reagent");
        // A scanner link must refuse to bind to a player.
        h.assertTrue(!MobLink.bind(HelixMod.stack("scanner_link"), player), "Scanner link bound another player");
        h.succeed();
    }
}
