/*
 * Game tests check that managing a lab creature depends on ownership. Ownership comes from a
 * caregiver claim made by binding a scanner link, or from vanilla tame ownership, and it decides
 * who may bind, release, edit, treat or inject. Each test records subjects in the server-wide
 * GenomeState, then asserts that the rightful player succeeds and a second mock player fails
 * without using up items or changing the subject's edits or fever. The last test round-trips
 * GenomeState through NBT and expects the caregiver to persist and out-of-range timers to be
 * clamped.
 */
package dev.helix.testing;

import dev.helix.DiseaseSystem;
import dev.helix.GeneticsEvents;
import dev.helix.GenomeState;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.LabItem;
import dev.helix.genetics.CreatureAccess;
import dev.helix.genetics.Expression;
import dev.helix.genetics.MobLink;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("helix")
@PrefixGameTestTemplate(false)
public final class OwnershipGameTests {
    /**
     * Each mock player gets a random UUID so the two players in a test have distinct identities,
     * which the caregiver and owner comparisons depend on.
     */
    private static Player player(GameTestHelper h) {
        Player p = h.makeMockPlayer(GameType.SURVIVAL); p.setUUID(UUID.randomUUID()); return p;
    }
    @GameTest(template = "empty") public static void caregiverClaimCannotBeStolenAndReleasePreservesGenome(GameTestHelper h) {
        Player owner = player(h), other = player(h); Cow cow = h.spawn(EntityType.COW, new BlockPos(3,2,2)); cow.setNoAi(true);
        // The first bind on an unclaimed cow is expected to make the owner its caregiver.
        ItemStack link = HelixMod.stack("scanner_link"); h.assertTrue(MobLink.bind(link, cow, owner), "First caregiver binding failed");
        GenomeState state = GenomeState.get(h.getLevel().getServer()); GenomeState.Subject subject = state.find(cow.getUUID());
        // One edit in slot 0 lets the release step confirm that releasing keeps genome edits, with
        // the size staying at 1.
        subject.edits.put(0, new GenomeState.Edit("speed", Expression.NORMAL, 0));
        h.assertTrue(!MobLink.bind(HelixMod.stack("scanner_link"), cow, other) && owner.getUUID().equals(subject.caregiver), "Caregiver claim stolen");
        // The stranger's release is tried while the claim is still held. After that, the owner's
        // release must succeed and leave the edit in place.
        h.assertTrue(!CreatureAccess.release(other, cow) && CreatureAccess.release(owner, cow) && subject.edits.size() == 1, "Release lost edit or allowed stranger");
        // The other player rebinds with the original link, which only works if release emptied the
        // caregiver field.
        h.assertTrue(MobLink.bind(link, cow, other) && other.getUUID().equals(subject.caregiver), "Released creature could not be reassigned");
        h.succeed();
    }
    @GameTest(template = "empty") public static void nativeTamedOwnerOverridesLabCaregiverAndSurvivesRelease(GameTestHelper h) {
        Player owner = player(h), other = player(h); Wolf wolf = h.spawn(EntityType.WOLF, new BlockPos(3,2,2)); wolf.setNoAi(true); wolf.setOwnerUUID(owner.getUUID());
        // Setting the caregiver directly to the other player makes the lab claim conflict with the
        // wolf's tame owner, and the tame owner is expected to win.
        GenomeState.Subject subject = GenomeState.get(h.getLevel().getServer()).subject(wolf.getUUID()); subject.caregiver = other.getUUID();
        h.assertTrue(!CreatureAccess.mayManage(other, wolf) && MobLink.bind(HelixMod.stack("scanner_link"), wolf, owner), "Native tame ownership not enforced");
        h.assertTrue(CreatureAccess.release(owner, wolf) && !CreatureAccess.mayManage(other, wolf), "Releasing lab claim exposed another player's tame");
        // Changing the tame owner is expected to move management rights at once, away from the
        // former owner.
        wolf.setOwnerUUID(other.getUUID()); h.assertTrue(CreatureAccess.mayManage(other, wolf) && !CreatureAccess.mayManage(owner, wolf), "Native ownership transfer not honored");
        h.succeed();
    }
    @GameTest(template = "empty") public static void stolenLinkCannotConsumeReagentOrMutateCreature(GameTestHelper h) {
        Player owner = player(h), other = player(h); Cow cow = h.spawn(EntityType.COW, new BlockPos(3,2,2)); cow.setNoAi(true);
        ItemStack link = HelixMod.stack("scanner_link"); MobLink.bind(link, cow, owner);
        h.setBlock(new BlockPos(2,2,2), HelixMod.MACHINES.get(MachineKind.COMPUTER).get());
        // The stranger stands at the machine's center, so the only thing different from a
        // permitted use is who owns the link.
        MachineEntity machine = (MachineEntity) h.getLevel().getBlockEntity(h.absolutePos(new BlockPos(2,2,2))); other.setPos(machine.getBlockPos().getCenter());
        // A blood sample from the cow, flagged as mapped, supplies the genome map's data.
        CompoundTag data = LabData.read(LabItem.blood(cow)); data.putBoolean("mapped", true);
        // The machine holds the map in slot 1, two reagents in slot 2 and the owner's bound link
        // in slot 3.
        machine.setItem(1, LabData.with(HelixMod.stack("genome_map"), data)); machine.setItem(2, HelixMod.stack("crispr_reagent").copyWithCount(2)); machine.setItem(3, link);
        GenomeState.Subject subject = GenomeState.get(h.getLevel().getServer()).subject(cow.getUUID());
        subject.edits.put(0, new GenomeState.Edit("speed", Expression.NORMAL, 0));
        // A fever of 130 gives the remedy something to treat, and the rejected site points at the
        // existing edit's slot 0.
        subject.fever = 130; subject.metabolic = 100; subject.rejectedSite = 0;
        LabMenu menu = new LabMenu(1, other.getInventory(), machine, machine.data);
        // Menu values 20 and 0 are expected to read 5 and 2. Buttons 2 and 3 must both refuse,
        // leaving the reagent count at 2 and the edit count at 1.
        h.assertTrue(menu.genome.get(20) == 5 && menu.genome.get(0) == 2 && !menu.clickMenuButton(other, 2) && !menu.clickMenuButton(other, 3) && machine.getItem(2).getCount() == 2 && subject.edits.size() == 1, "Stolen link authorized edit");
        ItemStack medicine = HelixMod.stack("fever_remedy");
        h.assertTrue(!DiseaseSystem.administer(other, cow, medicine) && medicine.getCount() == 1 && subject.fever == 130, "Stranger treated disease");
        // The treatment's payload names the cow's UUID as owner and targets slot 1, so only the
        // caller's lack of rights should block it.
        CompoundTag d = new CompoundTag(); d.putUUID("owner", cow.getUUID()); d.putString("gene", "vitality"); d.putString("expression", "NORMAL"); d.putInt("slot", 1);
        h.assertTrue(!GeneticsEvents.inject(other, cow, LabData.with(HelixMod.stack("treatment"), d)) && subject.edits.size() == 1, "Stranger injected creature");
        h.succeed();
    }
    @GameTest(template = "empty") public static void caregiverPersistenceAndCorruptTimersAreBounded(GameTestHelper h) {
        UUID id = UUID.randomUUID(), caregiver = UUID.randomUUID(); GenomeState state = new GenomeState(); GenomeState.Subject subject = state.subject(id);
        // Each value is out of range: complication 900, acidCooldown -10, edit remaining 900,
        // rejectedSite 2. After reload they are expected as 300, 0, 60 and -1.
        subject.caregiver = caregiver; subject.complication = 900; subject.acidCooldown = -10; subject.rejectedSite = 2; subject.edits.put(0, new GenomeState.Edit("speed", Expression.HIGH, 900));
        CompoundTag nbt = state.save(new CompoundTag(), h.getLevel().registryAccess()); GenomeState.Subject restored = GenomeState.read(nbt, h.getLevel().registryAccess()).find(id);
        h.assertTrue(caregiver.equals(restored.caregiver) && restored.complication == 300 && restored.acidCooldown == 0 && restored.edits.get(0).remaining == 60 && restored.rejectedSite == -1, "Caregiver or sanitized state failed roundtrip");
        // Removing the caregiver key simulates a save without it, and reading that save must leave
        // the caregiver null while keeping the edit.
        nbt.getList("subjects", Tag.TAG_COMPOUND).getCompound(0).remove("caregiver"); restored = GenomeState.read(nbt, h.getLevel().registryAccess()).find(id);
        h.assertTrue(restored.caregiver == null && restored.edits.size() == 1, "Legacy genome lost data or gained a caregiver");
        h.succeed();
    }
}
