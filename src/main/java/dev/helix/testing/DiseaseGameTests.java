/*
 * Game tests for the disease mechanics, run in an empty template level. Each test spawns cows,
 * fetches their subject record from the server's GenomeState by entity UUID and sets condition
 * fields on it directly. It then drives DiseaseSystem, LabProcessing plans or MachineEntity ticks
 * and asserts on the same record or on the produced item data. Machines always go to one relative
 * position, so placing a new machine replaces the previous one.
 */
package dev.helix.testing;

import dev.helix.DiseaseSystem;
import dev.helix.GenomeState;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.LabItem;
import dev.helix.genetics.Expression;
import dev.helix.integration.LabRecipes;
import dev.helix.lab.CultureProgram;
import dev.helix.lab.LabProcessing;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("helix")
@PrefixGameTestTemplate(false)
public final class DiseaseGameTests {
    /**
     * Places the block registered for the kind at relative (2,2,2) and casts the block entity at
     * the matching absolute position. Each call replaces whatever machine stood there, so callers
     * must use the newly returned entity.
     */
    private static MachineEntity machine(GameTestHelper h, MachineKind kind) {
        h.setBlock(new BlockPos(2, 2, 2), HelixMod.MACHINES.get(kind).get());
        return (MachineEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(2, 2, 2)));
    }

    /** Blood collection snapshots conditions; only a matching diagnosis unlocks medicine programs. */
    @GameTest(template = "empty")
    public static void bloodSnapshotAndMatchingDiagnosisUnlock(GameTestHelper h) {
        var cow = h.spawn(EntityType.COW, new BlockPos(3, 2, 2));
        cow.setNoAi(true);
        var subject = GenomeState.get(h.getLevel().getServer()).subject(cow.getUUID());
        subject.fever = 150;
        subject.metabolic = 200;
        // Site 2 counts as rejected. Together with nonzero fever and metabolic values, this lets
        // one report unlock all three medicine programs below.
        subject.rejectedSite = 2;
        var blood = LabItem.blood(cow);
        subject.fever = 0; // prove the sample stores collection-time condition, not live condition

        var microscope = machine(h, MachineKind.MICROSCOPE);
        microscope.setItem(0, blood);
        // Only the plan is computed; no ticks run. The first planned output is taken as the
        // diagnosis report.
        var report = LabProcessing.plan(microscope).outputs()[0];
        var data = LabData.read(report);
        h.assertTrue(data.getBoolean("diagnosed") && data.getInt("fever") == 150
                && data.getUUID("owner").equals(cow.getUUID()),
                "Sample did not preserve collection-time conditions/recipient");

        var computer = machine(h, MachineKind.COMPUTER);
        computer.setItem(0, report);
        computer.setItem(1, HelixMod.stack("protein"));
        // A single positive report must unlock every program, because all three conditions were
        // present when the blood was taken.
        for (var program : new CultureProgram[]{
                CultureProgram.FEVER, CultureProgram.METABOLIC, CultureProgram.REJECTION}) {
            // The computer selects its program through the enum ordinal stored in primary. A null
            // plan means the selected program is locked.
            computer.primary = program.ordinal();
            var plan = LabProcessing.plan(computer);
            h.assertTrue(plan != null && LabData.read(plan.outputs()[0]).getString("program")
                    .equals(program.id), "Positive report failed to unlock " + program);
        }
        // A diagnosis for another condition, or no diagnosis at all, must not unlock medicine.
        computer.setItem(0, LabRecipes.diagnosis(CultureProgram.FEVER));
        // The report only diagnoses fever, while the selected program is rejection, so no plan may
        // be produced.
        computer.primary = CultureProgram.REJECTION.ordinal();
        h.assertTrue(LabProcessing.plan(computer) == null, "Mismatched diagnosis accepted");
        computer.setItem(0, new ItemStack(Items.PAPER));
        h.assertTrue(LabProcessing.plan(computer) == null, "Medicine unlocked without diagnosis");

        // A legacy sample without condition data must not report a rejection.
        microscope = machine(h, MachineKind.MICROSCOPE);
        // The tag carries only the owner and no condition keys. The report must then give -1 for
        // rejected_site, which means no rejected site.
        var legacy = new CompoundTag();
        legacy.putUUID("owner", cow.getUUID());
        microscope.setItem(0, LabData.with(HelixMod.stack("blood_sample"), legacy));
        h.assertTrue(LabData.read(LabProcessing.plan(microscope).outputs()[0]).getInt("rejected_site") == -1,
                "Legacy sample invented a rejection");
        h.succeed();
    }

    /** Each medicine cures only its own condition, and the rejection cure keeps the edit. */
    @GameTest(template = "empty")
    public static void tailoredMedicineAndRejectionPreserveEdits(GameTestHelper h) {
        var player = h.makeMockPlayer(GameType.SURVIVAL);
        var subject = h.spawn(EntityType.COW, new BlockPos(3, 2, 2));
        var state = GenomeState.get(h.getLevel().getServer());
        var cow = state.subject(subject.getUUID());
        // A HIGH speed edit at site 2, with site 2 also marked rejected. The assertion below
        // expects a strength of 0 for it while used() still counts the edit's capacity.
        cow.edits.put(2, new GenomeState.Edit("speed", Expression.HIGH, 0));
        cow.rejectedSite = 2;
        cow.fever = 130;
        cow.metabolic = 100;
        h.assertTrue(cow.strength("speed") == 0d && cow.used() > 0,
                "Rejection did not disable gene while retaining capacity");

        // Two serums are given so that a consumption shows as a count change from 2 to 1. A
        // refused second dose must leave the count at 1.
        var rejection = HelixMod.stack("rejection_serum").copyWithCount(2);
        // After the cure, the unchanged HIGH speed edit gives a strength of 1.75. This shows the
        // edit was restored rather than removed.
        h.assertTrue(DiseaseSystem.administer(player, subject, rejection) && rejection.getCount() == 1
                && cow.strength("speed") == 1.75 && cow.edits.get(2).expression == Expression.HIGH,
                "Rejection cure changed/lost edit");
        h.assertTrue(!DiseaseSystem.administer(player, subject, rejection) && rejection.getCount() == 1,
                "Unneeded medicine consumed");

        var fever = HelixMod.stack("fever_remedy");
        // The fever cure zeroes fever and grants 300 immunity, while leaving metabolic at 100.
        h.assertTrue(DiseaseSystem.administer(player, subject, fever) && cow.fever == 0
                && cow.immunity == 300 && cow.metabolic == 100,
                "Fever medicine affected other conditions");
        var metabolic = HelixMod.stack("metabolic_serum");
        h.assertTrue(DiseaseSystem.administer(player, subject, metabolic) && cow.metabolic == 0,
                "Metabolic cure failed");
        h.succeed();
    }

    /** Recovery grants temporary immunity; secondary infections never spread. */
    @GameTest(template = "empty")
    public static void recoveryImmunityAndSecondaryCasesNeverSpread(GameTestHelper h) {
        var cow = h.spawn(EntityType.COW, new BlockPos(3, 2, 2));
        cow.setNoAi(true);
        var state = GenomeState.get(h.getLevel().getServer());
        var subject = state.subject(cow.getUUID());
        // The first call with second argument 1 starts an infection and returns true. The next
        // call returns false because an infection is already active.
        h.assertTrue(DiseaseSystem.fever(subject, 1) && !DiseaseSystem.fever(subject, 0),
                "Active infection restarted");
        // Fever 111 is the value at which the primary case below makes spread attempts. The case
        // started with argument 1 must leave feverSpreads at 0. Metabolic 1 must fall to 0 in this
        // one tick.
        subject.fever = 111;
        subject.metabolic = 1;
        DiseaseSystem.tick(cow, subject, h.getLevel());
        h.assertTrue(subject.feverSpreads == 0 && subject.metabolic == 0,
                "Secondary infection spread or recovery failed");
        // Fever 1 reaches 0 in one tick, and the assertion expects 300 immunity to follow. That
        // immunity makes fever(subject, 0) return false.
        subject.fever = 1;
        DiseaseSystem.tick(cow, subject, h.getLevel());
        h.assertTrue(subject.fever == 0 && subject.immunity == 300
                && !DiseaseSystem.fever(subject, 0), "Recovery immunity failed");
        // Immunity 1 expires after one tick, after which a new infection is accepted.
        subject.immunity = 1;
        DiseaseSystem.tick(cow, subject, h.getLevel());
        h.assertTrue(DiseaseSystem.fever(subject, 0), "Expired immunity blocked new infection");
        h.succeed();
    }

    /** A primary source makes at most two transmission attempts over its lifetime. */
    @GameTest(template = "empty")
    public static void primaryFeverHasBoundedTransmissionAttempts(GameTestHelper h) {
        var source = h.spawn(EntityType.COW, new BlockPos(3, 2, 2));
        source.setNoAi(true);
        var state = GenomeState.get(h.getLevel().getServer());
        var subject = state.subject(source.getUUID());
        // Starts the infection with argument 0, which the test treats as the primary case.
        DiseaseSystem.fever(subject, 0);
        subject.fever = 111;
        // Five targets stand next to the source, more than the budget, so a count of 2 shows the
        // cap and not a lack of targets.
        for (int i = 0; i < 5; i++) {
            var target = h.spawn(EntityType.COW, new BlockPos(3, 2, 3));
            target.setNoAi(true);
        }
        DiseaseSystem.tick(source, subject, h.getLevel());
        h.assertTrue(subject.feverSpreads == 2,
                "Primary infection did not cap attempts at two");
        // A second spreading tick at fever 101 must not raise feverSpreads, so the limit of two
        // applies over the whole infection.
        subject.fever = 101;
        DiseaseSystem.tick(source, subject, h.getLevel());
        h.assertTrue(subject.feverSpreads == 2,
                "Primary infection exceeded lifetime spread budget");
        h.succeed();
    }

    /** Disease data persists, and legacy entries without it load disease-free. */
    @GameTest(template = "empty")
    public static void diseaseSaveLoadAndLegacyCompatibility(GameTestHelper h) {
        var subject = UUID.randomUUID();
        // A standalone GenomeState, separate from the server's, used only for the save and read
        // round trip.
        var state = new GenomeState();
        var cow = state.subject(subject);
        cow.fever = 141;
        cow.metabolic = 221;
        cow.immunity = 12;
        cow.feverGeneration = 1;
        cow.feverSpreads = 2;
        cow.rejectedSite = 3;
        // The vitality edit sits on the rejected site 3, so it reads strength 0 until the
        // rejection data is removed.
        cow.edits.put(3, new GenomeState.Edit("vitality", Expression.NORMAL, 0));
        var saved = state.save(new CompoundTag(), h.getLevel().registryAccess());
        var reloaded = GenomeState.read(saved, h.getLevel().registryAccess()).find(subject);
        h.assertTrue(reloaded.fever == 141 && reloaded.metabolic == 221
                && reloaded.immunity == 12 && reloaded.feverGeneration == 1
                && reloaded.feverSpreads == 2 && reloaded.rejectedSite == 3
                && reloaded.strength("vitality") == 0d, "Disease state failed save/load");

        // The first compound in the "subjects" list is this test's only subject. Removing the
        // disease keys in place makes saved look like an entry without disease data.
        var entry = saved.getList("subjects", Tag.TAG_COMPOUND).getCompound(0);
        for (var key : List.of("fever", "metabolic", "immunity", "feverGeneration",
                "feverSpreads", "rejectedSite")) entry.remove(key);
        reloaded = GenomeState.read(saved, h.getLevel().registryAccess()).find(subject);
        // Without the keys, rejectedSite falls back to -1 and fever to 0. The NORMAL vitality edit
        // then reads strength 1 again.
        h.assertTrue(reloaded.rejectedSite == -1 && reloaded.fever == 0
                && reloaded.strength("vitality") == 1d, "Legacy save invented disease");
        h.succeed();
    }

    /** Each medicine program incubates a culture that yields its product without being consumed. */
    @GameTest(template = "empty")
    public static void medicineCultureRecipesProduceCorrectProducts(GameTestHelper h) {
        for (var program : new CultureProgram[]{
                CultureProgram.FEVER, CultureProgram.METABOLIC, CultureProgram.REJECTION}) {
            // The incubator starts from a seeded dish tagged with the program id plus protein. Its
            // temperature and gas are set to the program's own values.
            var machine = machine(h, MachineKind.INCUBATOR);
            machine.setItem(0, LabRecipes.data("seeded_dish", "program", program.id));
            machine.setItem(1, HelixMod.stack("protein"));
            machine.primary = program.temperature;
            machine.secondary = program.gas;
            // Exactly one full run of ticks, so the output in slot 6 comes from one completed
            // cycle.
            for (int i = 0; i < MachineKind.INCUBATOR.duration; i++) {
                MachineEntity.tick(h.getLevel(), machine.getBlockPos(), machine.getBlockState(), machine);
            }
            // Copied before the next machine call replaces the incubator, so the bioreactor
            // receives its own stack.
            var culture = machine.getItem(6).copy();
            h.assertTrue(culture.is(HelixMod.item("grown_culture")),
                    "Medicine culture failed incubation");
            machine = machine(h, MachineKind.BIOREACTOR);
            machine.setItem(0, culture);
            machine.setItem(1, HelixMod.stack("protein"));
            machine.setItem(2, new ItemStack(Items.SUGAR));
            for (int i = 0; i < MachineKind.BIOREACTOR.duration; i++) {
                MachineEntity.tick(h.getLevel(), machine.getBlockPos(), machine.getBlockState(), machine);
            }
            // The product in slot 6 must be the program's item with a count of 2. The culture in
            // slot 0 must still count 1, so it was not consumed.
            h.assertTrue(machine.getItem(6).is(HelixMod.item(program.product))
                    && machine.getItem(6).getCount() == 2
                    && machine.getItem(0).getCount() == 1,
                    "Wrong medicine output or culture consumed");
        }
        h.succeed();
    }
}
