/*
 * Game tests for culture banking in the microscope and reseeding in the culture machine, all run
 * in an empty template. Each test builds one machine through `machine`, loads inputs straight into
 * slots, then drives exactly one processing cycle with `run`. The tests check which inputs are
 * consumed, what appears in output slots 6 and 7, and how the quality tags carry over. Further
 * checks cover blocked outputs, save and load round trips, and the clamping of default and
 * malformed quality values.
 */
package dev.helix.testing;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.CultureQuality;
import dev.helix.lab.LabProcessing;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("helix") @PrefixGameTestTemplate(false)
public final class CultureBankGameTests {
    /**
     * Places the machine at relative (2,2,2) with a clean hood directly west of it. Protection is
     * set to 4, so unless a test undoes either, handling adds no contamination.
     */
    private static MachineEntity machine(GameTestHelper h, MachineKind kind) {
        h.setBlock(new BlockPos(2, 2, 2), HelixMod.MACHINES.get(kind).get());
        h.setBlock(new BlockPos(1, 2, 2), HelixMod.CLEAN_HOOD.get());
        MachineEntity m = (MachineEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(2, 2, 2)));
        m.operatorProtection = 4;
        return m;
    }
    private static ItemStack mother() {
        // Builds an inspected CRISPR culture with non-default values (contamination 17, bonus 2,
        // generation 5). This lets later checks tell copied values from defaults.
        CompoundTag d = new CompoundTag(); d.putString("program", CultureProgram.CRISPR.id); d.putBoolean("inspected", true);
        d.putInt("contamination", 17); d.putInt("yield_bonus", 2); d.putInt("culture_generation", 5);
        return LabData.with(HelixMod.stack("grown_culture"), d);
    }
    private static void run(GameTestHelper h, MachineEntity m) {
        // Calls the static tick `duration` times, which is enough for a single cycle when nothing
        // blocks it.
        for (int i = 0; i < m.kind().duration; i++) MachineEntity.tick(h.getLevel(), m.getBlockPos(), m.getBlockState(), m);
    }

    @GameTest(template="empty") public static void bankingRetainsMotherAndPreservesStrainQuality(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.MICROSCOPE); ItemStack original = mother();
        // Two empty vials are given so the check can prove exactly one is used. The pipette is a
        // tool and must survive.
        m.setItem(0, original.copy()); m.setItem(1, HelixMod.stack("empty_vial").copyWithCount(2)); m.setItem(2, HelixMod.stack("pipette"));
        run(h, m);
        ItemStack vial = m.getItem(6); CompoundTag d = LabData.read(vial);
        // The mother culture must come back identical with count 1; banking only copies its data
        // into the new vial.
        h.assertTrue(vial.is(HelixMod.item("culture_vial")) && ItemStack.isSameItemSameComponents(m.getItem(0), original) && m.getItem(0).getCount()==1, "Banking consumed or changed mother");
        h.assertTrue(m.getItem(1).getCount()==1 && m.getItem(2).getCount()==1 && d.getInt("contamination")==17 && d.getInt("yield_bonus")==2 && d.getInt("culture_generation")==5, "Bank lost quality or consumed tools incorrectly");
        h.succeed();
    }

    @GameTest(template="empty") public static void uninspectedAndSpoiledCulturesCannotBeBanked(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.MICROSCOPE); CompoundTag d = LabData.read(mother()); d.putBoolean("inspected", false);
        m.setItem(0, LabData.with(HelixMod.stack("grown_culture"), d)); m.setItem(1, HelixMod.stack("empty_vial")); m.setItem(2, HelixMod.stack("pipette"));
        // Status 6 is the value this machine reports when it refuses to bank an uninspected
        // culture. Both inputs must be left untouched.
        run(h, m); h.assertTrue(m.status == 6 && m.getItem(6).isEmpty() && m.getItem(0).getCount()==1 && m.getItem(1).getCount()==1, "Uninspected banking ran or lost inputs");
        m.setItem(0, LabData.with(HelixMod.stack("spoiled_culture"), d));
        // A spoiled culture is rejected at planning time, so `plan` returns null before any tick
        // runs.
        h.assertTrue(LabProcessing.plan(m) == null, "Spoiled banking was accepted"); h.succeed();
    }

    @GameTest(template="empty") public static void reseedingReturnsVialPreservesYieldAndAdvancesGeneration(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.CULTURE);
        m.setItem(0, LabData.with(HelixMod.stack("culture_vial"), LabData.read(mother())));
        m.setItem(1, HelixMod.stack("petri_dish")); m.setItem(2, HelixMod.stack("agar")); m.setItem(3, HelixMod.stack("pipette"));
        run(h, m); CompoundTag d = LabData.read(m.getItem(6));
        // The banked vial is consumed into a seeded dish in slot 6, and an empty vial comes back
        // in slot 7. The dish and agar are used up, and the pipette is kept.
        h.assertTrue(m.getItem(6).is(HelixMod.item("seeded_dish")) && m.getItem(7).is(HelixMod.item("empty_vial")) && m.getItem(0).isEmpty() && m.getItem(1).isEmpty() && m.getItem(2).isEmpty() && m.getItem(3).getCount()==1, "Reseeding failed material accounting");
        // Generation goes from 5 to 6, while contamination and bonus carry over. Inspection resets
        // to false, so the new dish must be inspected again. A bonus of 2 gives a harvest of 4.
        h.assertTrue(d.getInt("culture_generation")==6 && d.getInt("yield_bonus")==2 && d.getInt("contamination")==17 && !d.getBoolean("inspected") && CultureQuality.harvest(d)==4, "Reseeding lost quality/generation");
        h.succeed();
    }

    @GameTest(template="empty") public static void bothOutputsMustFitBeforeReseedingConsumesAnything(GameTestHelper h) {
        MachineEntity m = machine(h, MachineKind.CULTURE);
        m.setItem(0, LabData.with(HelixMod.stack("culture_vial"), LabData.read(mother())));
        // Slot 7 is pre-filled with 64 dirt, so the returned vial has nowhere to go even though
        // slot 6 is free.
        m.setItem(1, HelixMod.stack("petri_dish")); m.setItem(2, HelixMod.stack("agar")); m.setItem(3, HelixMod.stack("pipette")); m.setItem(7, new ItemStack(Items.DIRT, 64));
        // Status 2 means blocked output. Because both outputs are checked before consuming, every
        // input is still at count 1.
        run(h, m); h.assertTrue(m.status == 2 && m.getItem(6).isEmpty() && m.getItem(0).getCount()==1 && m.getItem(1).getCount()==1 && m.getItem(2).getCount()==1, "Blocked second output caused partial consumption");
        // Once slot 7 is cleared, a second cycle completes, so the blocked state is not sticky.
        m.setItem(7, ItemStack.EMPTY); run(h, m); h.assertTrue(m.getItem(6).is(HelixMod.item("seeded_dish")) && m.getItem(7).is(HelixMod.item("empty_vial")), "Reseeding did not recover from blocked output");
        h.succeed();
    }

    @GameTest(template="empty") public static void bankSamplesPersistAndDirtyHandlingNeverCleansStrain(GameTestHelper h) {
        // Removing the hood and setting protection to 0 makes handling dirty. With these settings
        // contamination rises from 17 to 31.
        MachineEntity m = machine(h, MachineKind.MICROSCOPE); h.setBlock(new BlockPos(1, 2, 2), Blocks.AIR); m.operatorProtection = 0;
        m.setItem(0, mother()); m.setItem(1, HelixMod.stack("empty_vial")); m.setItem(2, HelixMod.stack("pipette")); run(h, m);
        ItemStack vial = m.getItem(6).copy(); h.assertTrue(LabData.contamination(vial) == 31, "Banking erased dirty handling");
        // Saves the full block entity and loads it into a fresh one, checking the banked vial's
        // components survive the round trip.
        CompoundTag saved = m.saveWithFullMetadata(h.getLevel().registryAccess()); MachineEntity restored = new MachineEntity(m.getBlockPos(), m.getBlockState());
        restored.loadWithComponents(saved, h.getLevel().registryAccess()); h.assertTrue(ItemStack.isSameItemSameComponents(vial, restored.getItem(6)) && CultureQuality.generation(LabData.read(restored.getItem(6))) == 5, "Bank sample did not persist");
        // An empty tag stands for a culture without quality data, which gives generation 0 and a
        // harvest of 2.
        CompoundTag d = new CompoundTag(); h.assertTrue(CultureQuality.generation(d) == 0 && CultureQuality.harvest(d) == 2, "Legacy culture defaults changed");
        // With the int maximum in both fields, harvest is clamped to 4 and generation to 999, with
        // no wrap-around.
        d.putInt("yield_bonus", Integer.MAX_VALUE); d.putInt("culture_generation", Integer.MAX_VALUE); h.assertTrue(CultureQuality.harvest(d) == 4 && CultureQuality.generation(d) == 999, "Malformed culture values overflowed");
        h.succeed();
    }
}
