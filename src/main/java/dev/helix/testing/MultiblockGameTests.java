/*
 * Game tests that build the lab's multiblock machines inside an empty template and drive them
 * through formation, breakage, repair, save and reload, pipe ports, buckets and plan checks. The
 * static helpers array and reactor place a controller and every part that Multiblocks.parts lists
 * for it. The helpers inputs and feed load the usual ingredients, and tick advances the machine
 * synchronously by calling its static tick directly. Each test asserts slot counts, status codes,
 * progress and tank amounts after a fixed number of ticks. Tests that change the shared
 * GenomeState put the old edit back before they succeed.
 */
package dev.helix.testing;

import dev.helix.GenomeState;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeDesign;
import dev.helix.genetics.GenomeRules;
import dev.helix.genetics.SavedPlans;
import dev.helix.integration.LabRecipes;
import dev.helix.lab.ArchiveEntity;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.LabMenu;
import dev.helix.lab.LabProcessing;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;
import dev.helix.lab.Multiblocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The tests are registered under the helix namespace, and the "empty" template is looked up
 * without the class-name prefix.
 */
@GameTestHolder("helix")
@PrefixGameTestTemplate(false)
public final class MultiblockGameTests {
    /**
     * Places an array controller at relative (2,2,2) and then every part block listed for its
     * kind, so Multiblocks.formed can hold without any further setup.
     */
    static MachineEntity array(GameTestHelper h) {
        BlockPos p = h.absolutePos(new BlockPos(2, 2, 2));
        h.getLevel().setBlockAndUpdate(p, HelixMod.MACHINES.get(MachineKind.ARRAY).get().defaultBlockState());
        // The cast relies on the controller block creating a MachineEntity as soon as it is
        // placed.
        MachineEntity m = (MachineEntity) h.getLevel().getBlockEntity(p);
        for (var part : Multiblocks.parts(m.kind(), p)) {
            h.getLevel().setBlockAndUpdate(part.pos(), part.block().defaultBlockState());
        }
        return m;
    }

    /**
     * Loads a complete array recipe: an identified speed fragment in slot 0, a map in slot 1,
     * paper in slot 2, NORMAL expression as primary and a matching genome site as secondary.
     */
    static void inputs(MachineEntity m) {
        CompoundTag d = LabData.read(LabRecipes.data("gene_fragment", "gene", "speed"));
        // The identified flag has to be set by hand, because the fragment built from recipe data
        // is treated as unanalysed elsewhere in these tests.
        d.putBoolean("identified", true);
        m.setItem(0, LabData.with(HelixMod.stack("gene_fragment"), d));
        m.setItem(1, LabRecipes.map());
        m.setItem(2, new ItemStack(Items.PAPER));
        m.primary = Expression.NORMAL.ordinal();
        // pick the genome site whose family matches the speed gene
        for (int i = 0; i < GenomeRules.SLOTS; i++) if (GenomeRules.family(LabRecipes.EXAMPLE_OWNER, i) == Gene.byId("speed").family()) m.secondary = i;
    }

    /**
     * Each call is one processing step run straight away rather than waiting for the server, so
     * the assertions that follow see the result without any scheduling.
     */
    static void tick(GameTestHelper h, MachineEntity m, int n) {
        for (int i = 0; i < n; i++) MachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
    }

    @GameTest(template = "empty")
    public static void arrayFormationBreakageAndReview(GameTestHelper h) {
        MachineEntity m = array(h); inputs(m);
        h.assertTrue(Multiblocks.formed(m), "Array did not form");
        // Sixty ticks without approval leave slot 6 empty with status 5, which the message ties to
        // a required review.
        tick(h, m, 60);
        h.assertTrue(m.status == 5 && m.getItem(6).isEmpty(), "Plan did not require review");
        m.approveGenomeDesign(); tick(h, m, 20);
        h.getLevel().setBlockAndUpdate(m.getBlockPos().east(), Blocks.AIR.defaultBlockState());
        tick(h, m, 60);
        // While the array is broken the fragment and paper must stay at one each, so nothing is
        // consumed when the run halts.
        h.assertTrue(m.status == 8 && m.getItem(0).getCount() == 1 && m.getItem(2).getCount() == 1, "Broken array consumed ingredients");
        // The first missing entry must be exactly the removed position, not just any part.
        h.assertTrue(Multiblocks.missing(m).getFirst().pos().equals(m.getBlockPos().east()), "Missing location was not exact");
        h.getLevel().setBlockAndUpdate(m.getBlockPos().east(), HelixMod.COMPONENTS.get("analysis_microscope").get().defaultBlockState());
        // After the repair the status returns to 5, so the earlier approval does not carry over.
        tick(h, m, 60); h.assertTrue(m.status == 5, "Repair skipped review");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void savedPlanPersistsAndFabricatesWithIdentity(GameTestHelper h) {
        // With approval given up front, 60 ticks are enough to produce a plan.
        MachineEntity m = array(h); inputs(m); m.approveGenomeDesign(); tick(h, m, 60);
        ItemStack plan = m.getItem(6).copy();
        // The fragment and paper are used up, but the map survives at count 1.
        h.assertTrue(plan.is(HelixMod.item("treatment_plan")) && m.getItem(0).isEmpty() && m.getItem(2).isEmpty() && m.getItem(1).getCount() == 1, "Plan material accounting");
        CompoundTag saved = m.saveWithFullMetadata(h.getLevel().registryAccess());
        // The restored entity is never placed in the world, so only the saved tag can carry the
        // plan's components.
        MachineEntity restored = new MachineEntity(m.getBlockPos(), m.getBlockState()); restored.loadWithComponents(saved, h.getLevel().registryAccess());
        h.assertTrue(ItemStack.isSameItemSameComponents(plan, restored.getItem(6)), "Plan lost data on save");
        // The fabricator is built outside the world at the origin and given the level by hand,
        // which is all that LabProcessing.plan needs here.
        MachineEntity fab = new MachineEntity(BlockPos.ZERO, HelixMod.MACHINES.get(MachineKind.FABRICATOR).get().defaultBlockState());
        fab.setLevel(h.getLevel()); fab.setItem(0, plan); fab.setItem(1, HelixMod.stack("dna_bits")); fab.setItem(2, HelixMod.stack("rna_bits"));
        var recipe = LabProcessing.plan(fab);
        // A consume value of 0 for slot 0 means the plan is reusable, and the output must keep the
        // example owner and the speed gene.
        h.assertTrue(recipe != null && recipe.consume()[0] == 0 && LabData.read(recipe.outputs()[0]).getUUID("owner").equals(LabRecipes.EXAMPLE_OWNER) && LabData.read(recipe.outputs()[0]).getString("gene").equals("speed"), "Fabrication lost recipient or consumed plan");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void arrayRejectsUnknownAndOccupiedReview(GameTestHelper h) {
        MachineEntity m = array(h); inputs(m);
        // Clearing the identified flag on the loaded fragment must make the array refuse to
        // produce a plan.
        CompoundTag d = LabData.read(m.getItem(0)); d.putBoolean("identified", false); LabData.write(m.getItem(0), d);
        h.assertTrue(LabProcessing.plan(m) == null, "Unknown fragment produced plan");
        // Reloads clean inputs so that the later previews are not rejected just because the
        // fragment is unknown.
        inputs(m);
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        // Clears any live edit at the chosen site first, so the two previews differ only in their
        // arguments. The old edit is kept so it can be restored.
        var state = GenomeState.get(h.getLevel().getServer()).subject(LabRecipes.EXAMPLE_OWNER); var old = state.edits.remove(m.secondary);
        // A LabMenu is built over the machine and its data, and the result is discarded. Asking
        // for 6 must exceed capacity.
        new LabMenu(1, player.getInventory(), m, m.data); var preview = GenomeDesign.preview(m, m.secondary, 0, 6, false, List.of());
        h.assertTrue(!preview.ready(), "Capacity overflow permitted");
        h.assertTrue(!GenomeDesign.preview(m, m.secondary, 0, 0, true, List.of()).ready(), "Occupied site permitted");
        // Restores the shared subject state so that other tests see the genome unchanged.
        if (old != null) state.edits.put(m.secondary, old);
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void arrayOutputBlockAndArchiveRoundtrip(GameTestHelper h) {
        // A dirt stack already sitting in output slot 6 blocks the plan from being placed there.
        MachineEntity m = array(h); inputs(m); m.setItem(6, new ItemStack(Items.DIRT));
        m.approveGenomeDesign(); tick(h, m, 60);
        // A blocked output must leave status 2 and keep the fragment and paper uncounted.
        h.assertTrue(m.status == 2 && m.getItem(0).getCount() == 1 && m.getItem(2).getCount() == 1, "Blocked output lost inputs");
        // The array layout puts an archive two blocks east of the controller.
        ArchiveEntity archive = (ArchiveEntity) h.getLevel().getBlockEntity(m.getBlockPos().east(2));
        archive.setItem(0, m.getItem(0).copy());
        var tag = archive.saveWithFullMetadata(h.getLevel().registryAccess());
        ArchiveEntity restored = new ArchiveEntity(archive.getBlockPos(), archive.getBlockState()); restored.loadWithComponents(tag, h.getLevel().registryAccess());
        h.assertTrue(ItemStack.isSameItemSameComponents(archive.getItem(0), restored.getItem(0)), "Archive roundtrip lost specimen");
        // Automation may pull the specimen out from below.
        h.assertTrue(archive.canTakeItemThroughFace(0, archive.getItem(0), Direction.DOWN), "Archive automation blocked");
        h.succeed();
    }

    /**
     * Same setup as array, but with the controller at relative (3,3,3).
     */
    static MachineEntity reactor(GameTestHelper h) {
        BlockPos p = h.absolutePos(new BlockPos(3, 3, 3));
        h.getLevel().setBlockAndUpdate(p, HelixMod.MACHINES.get(MachineKind.REACTOR).get().defaultBlockState());
        MachineEntity m = (MachineEntity) h.getLevel().getBlockEntity(p);
        for (var part : Multiblocks.parts(m.kind(), p)) h.getLevel().setBlockAndUpdate(part.pos(), part.block().defaultBlockState());
        return m;
    }

    /**
     * Culture with the CRISPR program in slot 0, two protein, two sugar and 1000 mB of water make
     * up one standard batch.
     */
    static void feed(MachineEntity m) {
        m.setItem(0, LabRecipes.data("grown_culture", "program", CultureProgram.CRISPR.id));
        m.setItem(1, HelixMod.stack("protein").copyWithCount(2)); m.setItem(2, new ItemStack(Items.SUGAR, 2));
        m.water.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE);
    }

    @GameTest(template = "empty")
    public static void reactorFormationProgressBreakAndResume(GameTestHelper h) {
        MachineEntity m = reactor(h); feed(m); h.assertTrue(Multiblocks.formed(m), "Reactor incomplete");
        // Progress rises by one per tick while the reactor is formed, so 50 ticks give 50.
        tick(h, m, 50); h.assertTrue(m.progress == 50, "Progress missing");
        BlockPos glass = m.getBlockPos().above(); h.getLevel().setBlockAndUpdate(glass, Blocks.AIR.defaultBlockState()); tick(h, m, 200);
        // While broken, progress stays frozen at 50 and the feed and water stay untouched, so
        // inputs are only taken when a batch completes.
        h.assertTrue(m.status == 8 && m.progress == 50 && m.getItem(1).getCount() == 2 && m.water.getFluidAmount() == 1000, "Break lost work/feed/water");
        h.getLevel().setBlockAndUpdate(glass, HelixMod.COMPONENTS.get("reactor_glass").get().defaultBlockState());
        // 50 + 150 = 200 ticks finish one batch: four outputs, the culture kept, the protein and
        // sugar used, and 250 mB of water drawn.
        tick(h, m, 150); h.assertTrue(m.getItem(6).getCount() == 4 && m.getItem(0).getCount() == 1 && m.getItem(1).isEmpty() && m.getItem(2).isEmpty() && m.water.getFluidAmount() == 750, "Resume accounting");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void reactorWaterAndFullOutputNeverConsume(GameTestHelper h) {
        // With an empty tank, 200 ticks must leave status 9 and both proteins in place.
        MachineEntity m = reactor(h); feed(m); m.water.drain(1000, IFluidHandler.FluidAction.EXECUTE); tick(h, m, 200);
        h.assertTrue(m.status == 9 && m.getItem(1).getCount() == 2, "Dry reactor consumed feed");
        // A full stack of 64 dirt in slot 6 leaves no room for output, so the batch must wait with
        // water and feed intact.
        m.water.fill(new FluidStack(Fluids.WATER, 1000), IFluidHandler.FluidAction.EXECUTE); m.setItem(6, new ItemStack(Items.DIRT, 64)); tick(h, m, 200);
        h.assertTrue(m.status == 2 && m.getItem(1).getCount() == 2 && m.water.getFluidAmount() == 1000, "Blocked reactor consumed feed/water");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void reactorModesHaveExplicitCosts(GameTestHelper h) {
        // Primary 1 is the fast mode, which will not run without broth in slot 3; the first 100
        // ticks yield nothing.
        MachineEntity m = reactor(h); feed(m); m.primary = 1; tick(h, m, 100);
        h.assertTrue(m.getItem(6).isEmpty(), "Fast mode ignored broth"); m.setItem(3, HelixMod.stack("biological_broth")); tick(h, m, 100);
        // Once broth is added, 100 ticks give four outputs at a cost of 500 mB of water, and the
        // broth is used.
        h.assertTrue(m.getItem(6).getCount() == 4 && m.water.getFluidAmount() == 500 && m.getItem(3).isEmpty(), "Fast mode costs/output wrong");
        // Draining 8000 empties the tank before feed refills it to exactly 1000 mB for the
        // enriched run in mode 2.
        m.clearContent(); m.water.drain(8000, IFluidHandler.FluidAction.EXECUTE); feed(m); m.primary = 2; m.setItem(3, HelixMod.stack("nutrient_medium")); tick(h, m, 200);
        // Enriched mode with nutrient medium gives five outputs instead of four, for 250 mB.
        h.assertTrue(m.getItem(6).getCount() == 5 && m.water.getFluidAmount() == 750 && m.getItem(3).isEmpty(), "Enriched costs/output wrong");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void reactorPortsSimulateAndRevalidate(GameTestHelper h) {
        // The item and fluid ports are the part blocks west and east of the controller, and the
        // handlers are fetched once and reused after the later break.
        MachineEntity m = reactor(h); var input = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, m.getBlockPos().west(), Direction.UP); var output = h.getLevel().getCapability(Capabilities.ItemHandler.BLOCK, m.getBlockPos().east(), Direction.DOWN); var water = h.getLevel().getCapability(Capabilities.FluidHandler.BLOCK, m.getBlockPos().west(), Direction.UP);
        h.assertTrue(input != null && output != null && water != null, "Missing pipe capabilities"); FluidStack fill = new FluidStack(Fluids.WATER, 1000);
        // A simulated fill reports the full 1000 mB but must leave the tank empty until the real
        // fill.
        h.assertTrue(water.fill(fill, IFluidHandler.FluidAction.SIMULATE) == 1000 && m.water.isEmpty(), "Fluid simulation mutated"); water.fill(fill, IFluidHandler.FluidAction.EXECUTE);
        h.assertTrue(water.fill(new FluidStack(Fluids.LAVA, 1000), IFluidHandler.FluidAction.EXECUTE) == 0, "Accepted lava");
        ItemStack protein = HelixMod.stack("protein").copyWithCount(2); var sim = input.insertItem(1, protein, true); h.assertTrue(sim.isEmpty() && m.getItem(1).isEmpty(), "Item simulation mutated");
        input.insertItem(0, LabRecipes.data("grown_culture", "program", CultureProgram.CRISPR.id), false); input.insertItem(1, protein, false); input.insertItem(2, new ItemStack(Items.SUGAR, 2), false); tick(h, m, 200);
        // Index 0 of the output port reaches machine slot 6, so extracting from it never touches
        // the culture in slot 0.
        var extracted = output.extractItem(0, 64, true); h.assertTrue(extracted.getCount() == 4 && m.getItem(6).getCount() == 4, "Output simulation mutated"); extracted = output.extractItem(0, 64, false); h.assertTrue(extracted.getCount() == 4 && m.getItem(6).isEmpty() && m.getItem(0).getCount() == 1, "Port lost/duplicated output or removed mother");
        // The same handlers obtained earlier must refuse water and return both proteins once the
        // glass is gone, so formation is checked on each call rather than when the handler was
        // looked up.
        h.getLevel().setBlockAndUpdate(m.getBlockPos().above(), Blocks.AIR.defaultBlockState()); h.assertTrue(water.fill(fill, IFluidHandler.FluidAction.EXECUTE) == 0, "Cached fluid view bypassed break"); h.assertTrue(input.insertItem(1, HelixMod.stack("protein").copyWithCount(2), false).getCount() == 2, "Cached item view bypassed break");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void reactorSaveReloadAndPortableController(GameTestHelper h) {
        // Swaps in a fresh entity loaded from the saved tag after 70 ticks, so the rest of the
        // batch runs on restored state.
        MachineEntity m = reactor(h); feed(m); tick(h, m, 70); var tag = m.saveWithFullMetadata(h.getLevel().registryAccess()); BlockPos pos = m.getBlockPos(); h.getLevel().removeBlockEntity(pos); MachineEntity restored = new MachineEntity(pos, m.getBlockState()); restored.loadWithComponents(tag, h.getLevel().registryAccess()); h.getLevel().setBlockEntity(restored);
        // 70 + 130 = 200 ticks complete exactly one batch: four outputs and 750 mB, with no repeat
        // after the reload.
        h.assertTrue(restored.progress == 70 && restored.water.getFluidAmount() == 1000 && restored.getItem(1).getCount() == 2, "Save reload lost process"); tick(h, restored, 130); h.assertTrue(restored.getItem(6).getCount() == 4 && restored.water.getFluidAmount() == 750, "Reload duplicated/lost batch");
        // Breaking the controller must drop a single stack that carries the block-entity data.
        var drops = Block.getDrops(restored.getBlockState(), h.getLevel(), pos, restored); h.assertTrue(drops.size() == 1 && drops.getFirst().has(DataComponents.BLOCK_ENTITY_DATA), "Controller does not retain data in drop");
        // Loading that drop's data into a new entity must bring back the tank, the output and the
        // culture.
        MachineEntity moved = new MachineEntity(pos, restored.getBlockState()); moved.loadWithComponents(drops.getFirst().get(DataComponents.BLOCK_ENTITY_DATA).copyTag(), h.getLevel().registryAccess()); h.assertTrue(moved.water.getFluidAmount() == 750 && moved.getItem(6).getCount() == 4 && moved.getItem(0).getCount() == 1, "Moving controller loses water/items");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void savedPlansRejectForgeryAndStaleGenome(GameTestHelper h) {
        // A plan straight from the array must pass validation against the server's records.
        MachineEntity m = array(h); inputs(m); m.approveGenomeDesign(); tick(h, m, 60); CompoundTag d = LabData.read(m.getItem(6)); h.assertTrue(SavedPlans.valid(h.getLevel().getServer(), d), "Issued plan invalid");
        // Changing only the expression of a copy must be enough to fail validation.
        CompoundTag forged = d.copy(); forged.putString("expression", "HIGH"); h.assertTrue(!SavedPlans.valid(h.getLevel().getServer(), forged), "Forged expression accepted");
        // Puts a live edit at the plan's slot and keeps whatever was there before, so the site can
        // be restored afterwards.
        var state = GenomeState.get(h.getLevel().getServer()).subject(LabRecipes.EXAMPLE_OWNER); var old = state.edits.put(d.getInt("slot"), new GenomeState.Edit("speed", Expression.NORMAL, 0));
        h.assertTrue(!SavedPlans.valid(h.getLevel().getServer(), d), "Occupied live site accepted"); if (old == null) state.edits.remove(d.getInt("slot")); else state.edits.put(d.getInt("slot"), old);
        // Saving the registry, reading it back and saving again must give an equal tag.
        CompoundTag registry = SavedPlans.get(h.getLevel().getServer()).save(new CompoundTag(), h.getLevel().registryAccess()); h.assertTrue(SavedPlans.read(registry, h.getLevel().registryAccess()).save(new CompoundTag(), h.getLevel().registryAccess()).equals(registry), "Plan registry failed save roundtrip");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void reactorCleaningHasRealCostAndNeverAddsDirt(GameTestHelper h) {
        // Cleaning mode 3 with selective medium is fed a culture whose contamination is set to 35.
        MachineEntity m = reactor(h); feed(m); CompoundTag d = LabData.read(m.getItem(0)); d.putInt("contamination", 35); LabData.write(m.getItem(0), d); m.primary = 3; m.setItem(3, HelixMod.stack("selective_medium")); tick(h, m, 200);
        // One run lowers contamination by 10, from 35 to 25, with the usual four outputs and a 250
        // mB cost, and it uses up the medium.
        h.assertTrue(m.getItem(6).getCount() == 4 && m.getItem(3).isEmpty() && LabData.contamination(m.getItem(0)) == 25 && m.water.getFluidAmount() == 750, "Cleaning cost or culture dirt wrong");
        // Running again on a culture at 0 must leave it at 0.
        m.clearContent(); feed(m); m.setItem(3, HelixMod.stack("selective_medium")); tick(h, m, 200); h.assertTrue(LabData.contamination(m.getItem(0)) == 0, "Cleaning dirtied a clean culture");
        h.succeed();
    }

    @GameTest(template = "empty")
    public static void reactorBucketFillAndDrainAreTransactional(GameTestHelper h) {
        MachineEntity m = reactor(h); Player player = h.makeMockPlayer(GameType.SURVIVAL); player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        // Uses the west port's north face as a player would with a water bucket.
        boolean filled = FluidUtil.interactWithFluidHandler(player, InteractionHand.MAIN_HAND, h.getLevel(), m.getBlockPos().west(), Direction.NORTH);
        // The tank gets 1000 mB and the hand holds an empty bucket, not a second filled one.
        h.assertTrue(filled && m.water.getFluidAmount() == 1000 && player.getMainHandItem().is(Items.BUCKET), "Bucket fill failed or duplicated container"); boolean drained = FluidUtil.interactWithFluidHandler(player, InteractionHand.MAIN_HAND, h.getLevel(), m.getBlockPos().west(), Direction.NORTH);
        // The empty bucket then takes all 1000 mB back and becomes a water bucket again.
        h.assertTrue(drained && m.water.isEmpty() && player.getMainHandItem().is(Items.WATER_BUCKET), "Bucket drain failed or lost container"); h.succeed();
    }

    @GameTest(template = "empty")
    public static void arrayMicroscopeAnalyzesUnknownWithoutInventingPlans(GameTestHelper h) {
        // Only a fragment without the identified flag is loaded, with no map or paper.
        MachineEntity m = array(h); m.setItem(0, LabRecipes.data("gene_fragment", "gene", "speed")); tick(h, m, 60);
        // The array must hand back the same fragment, now identified, in slot 6 and must not make
        // a plan.
        h.assertTrue(m.getItem(6).is(HelixMod.item("gene_fragment")) && LabData.read(m.getItem(6)).getBoolean("identified") && m.getItem(0).isEmpty(), "Array analysis failed or bypassed plan review");
        h.succeed();
    }
}
