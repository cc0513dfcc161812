/*
 * Drives each field tool through LabWorld as a player would: hold sets the hands, then world.use
 * or player.interactOn fires the item, and results are read back from the inventory, from sample
 * data via LabData.read, from GenomeState records and from the recorded chat. JUnit builds a new
 * instance for every test method, so each test gets its own LabWorld at permission 0 and its own
 * cow at (2.5, 64, .5). Several tests check cooldowns or refusals by repeating an action and
 * confirming that nothing was consumed the second time.
 */
package dev.helix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The field tools, used as a player uses them: item use, and use on a creature. */
class FieldToolsTest {
    private final LabWorld world = new LabWorld(0);
    /**
     * Spawned three blocks' reach from the player at (.5, 64, .5), so the interactOn calls below
     * all target this same cow.
     */
    private final Cow cow = world.spawn(EntityType.COW, 2.5, .5);

    /**
     * Fills both hands at once; a null off-hand name leaves that hand EMPTY, so a tool can be
     * tested with nothing else held.
     */
    private void hold(String main, String off) {
        world.hold(InteractionHand.MAIN_HAND, HelixMod.stack(main));
        world.hold(InteractionHand.OFF_HAND, off == null ? ItemStack.EMPTY : HelixMod.stack(off));
    }

    @Test
    void scalpelTakesTissueOnceThenTheDonorMustWait() {
        hold("scalpel", "empty_vial");
        // The scalpel in the main hand draws on the empty vial in the off hand: a tissue_sample
        // appears in the inventory and the vial stack is used up.
        world.player.interactOn(cow, InteractionHand.MAIN_HAND);
        CompoundTag d = LabData.read(world.find("tissue_sample"));
        assertEquals("minecraft:cow", d.getString("source"));
        assertEquals(cow.getUUID(), d.getUUID("donor"));
        // NBT list type 8 is string tags, so this counts gene ids and expects exactly one per
        // entry in the cow's gene pool.
        assertEquals(Gene.pool("minecraft:cow").size(), d.getList("genes", 8).size());
        // Only a lower bound of 4 is fixed for contamination, because the exact value is not
        // pinned down by this test.
        assertTrue(d.getInt("contamination") >= 4 && world.player.getOffhandItem().isEmpty());
        // A fresh vial for a second cut on the same donor must come back unspent (count still 1),
        // along with the wait message.
        world.hold(InteractionHand.OFF_HAND, HelixMod.stack("empty_vial"));
        world.player.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(1, world.player.getOffhandItem().getCount());
        assertTrue(world.chat.contains("This creature needs time before another sample."));
    }

    @Test
    void tissueSampleMovesIntoATestTube() {
        CompoundTag d = new CompoundTag();
        d.putString("source", "minecraft:cow");
        // LabData.with attaches the compound to the sample; the filled tube must then carry an
        // equal compound, and both hands must end up empty.
        world.hold(InteractionHand.MAIN_HAND, LabData.with(HelixMod.stack("tissue_sample"), d));
        world.hold(InteractionHand.OFF_HAND, HelixMod.stack("test_tube"));
        world.use();
        assertEquals(d, LabData.read(world.find("filled_test_tube")));
        assertTrue(world.player.getMainHandItem().isEmpty() && world.player.getOffhandItem().isEmpty());
    }

    @Test
    void syringeDrawsBloodWithTheDiseaseSnapshotThenCoolsDown() {
        // subject creates the player's genome record, and the fever of 150 set here must be copied
        // into the drawn blood.
        GenomeState.get(world.server).subject(world.player.getUUID()).fever = 150;
        hold("syringe", null);
        // The second use lands inside the cooldown, which is why exactly one blood_sample is
        // counted afterwards.
        world.use();
        world.use();
        CompoundTag d = LabData.read(world.find("blood_sample"));
        assertEquals(world.player.getUUID(), d.getUUID("owner"));
        assertEquals(150, d.getInt("fever"));
        assertEquals(1, world.player.getInventory().items.stream().filter(s -> s.is(HelixMod.item("blood_sample"))).count());
        // 100 ticks let the cooldown expire; the next draw is from the cow, so that sample's owner
        // is the cow's UUID.
        world.tick(100);
        world.player.interactOn(cow, InteractionHand.MAIN_HAND);
        assertTrue(world.player.getInventory().items.stream().anyMatch(s -> s.is(HelixMod.item("blood_sample")) && cow.getUUID().equals(LabData.read(s).getUUID("owner"))));
    }

    @Test
    void swabGivesAStarterThenCoolsDown() {
        hold("swab", null);
        world.use();
        // A second use right away must not add a starter, so the count stays at 1 and the swab is
        // left on cooldown.
        world.use();
        assertEquals(1, world.find("culture_starter").getCount());
        assertTrue(world.player.getCooldowns().isOnCooldown(HelixMod.item("swab")));
    }

    @Test
    void radiationGunNeedsASeededDishAndCostsDurability() {
        hold("radiation_gun", null);
        // With nothing in the off hand, the gun has no dish to act on and returns FAIL.
        assertEquals(InteractionResult.FAIL, world.use());
        // hold returns the very stack it placed, so the dish's data can still be read after the
        // shot changes it.
        ItemStack dish = world.hold(InteractionHand.OFF_HAND, HelixMod.stack("seeded_dish"));
        world.use();
        CompoundTag d = LabData.read(dish);
        assertEquals(20, d.getInt("contamination"));
        // yield_bonus is random, so only its presence and a range of -2..2 are checked.
        assertTrue(d.contains("yield_bonus") && Math.abs(d.getInt("yield_bonus")) <= 2);
        // One shot costs exactly one point of durability, stored as DAMAGE 1.
        assertEquals(1, world.player.getMainHandItem().getOrDefault(DataComponents.DAMAGE, 0));
    }

    @Test
    void repairSerumClearsComplications() {
        GenomeState.get(world.server).subject(world.player.getUUID()).complication = 90;
        hold("repair_serum", null);
        world.use();
        assertEquals(0, GenomeState.get(world.server).find(world.player.getUUID()).complication);
        assertTrue(world.player.getMainHandItem().isEmpty());
    }

    @Test
    void treatmentInstallsItsGeneOnlyForItsRecipient() {
        // Steps through site indices until the player's family at that site equals the speed
        // gene's family, so the treatment names a site that accepts it.
        int site = 0;
        while (GenomeRules.family(world.player.getUUID(), site) != Gene.byId("speed").family()) site++;
        CompoundTag d = new CompoundTag();
        d.putUUID("owner", cow.getUUID());
        d.putString("gene", "speed");
        d.putString("expression", "NORMAL");
        d.putInt("slot", site);
        d.putBoolean("mapped", true);
        // A copy is held here so that the owner change made later reaches only the second
        // treatment.
        ItemStack wrong = world.hold(InteractionHand.MAIN_HAND, LabData.with(HelixMod.stack("treatment"), d.copy()));
        world.use();
        assertEquals(1, wrong.getCount());
        assertTrue(world.chat.contains("This treatment was prepared for a different recipient."));
        d.putUUID("owner", world.player.getUUID());
        ItemStack treatment = world.hold(InteractionHand.MAIN_HAND, LabData.with(HelixMod.stack("treatment"), d));
        // Seeding the level's random makes any roll during installation repeatable.
        world.level.random.setSeed(7);
        world.use();
        assertTrue(treatment.isEmpty());
        assertEquals(Expression.NORMAL, GenomeState.get(world.server).find(world.player.getUUID()).edits.get(site).expression);
    }

    @Test
    void medicineIsConsumedOnlyForAMatchingCondition() {
        // The cow has only a metabolic condition, so the fever remedy must be kept while the
        // metabolic serum is spent.
        GenomeState.get(world.server).subject(cow.getUUID()).metabolic = 100;
        ItemStack fever = world.hold(InteractionHand.MAIN_HAND, HelixMod.stack("fever_remedy"));
        world.player.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(1, fever.getCount());
        assertTrue(world.chat.contains("No matching condition. Medicine retained."));
        ItemStack serum = world.hold(InteractionHand.MAIN_HAND, HelixMod.stack("metabolic_serum"));
        world.player.interactOn(cow, InteractionHand.MAIN_HAND);
        assertTrue(serum.isEmpty());
        assertEquals(0, GenomeState.get(world.server).find(cow.getUUID()).metabolic);
        // The same remedy then works on the player's own fever through plain item use, with no
        // target creature.
        GenomeState.get(world.server).subject(world.player.getUUID()).fever = 100;
        hold("fever_remedy", null);
        world.use();
        assertEquals(0, GenomeState.get(world.server).find(world.player.getUUID()).fever);
    }

    @Test
    void scannerLinkClaimsReleasesAndRefusesOthersCreatures() {
        ItemStack link = world.hold(InteractionHand.MAIN_HAND, HelixMod.stack("scanner_link"));
        // Linking a cow records the player as its caregiver in GenomeState and writes the cow's
        // UUID into the link.
        world.player.interactOn(cow, InteractionHand.MAIN_HAND);
        assertEquals(world.player.getUUID(), GenomeState.get(world.server).find(cow.getUUID()).caregiver);
        assertEquals(cow.getUUID(), LabData.read(link).getUUID("owner"));
        // A second player at permission 0 tries to link the same cow and must get FAIL along with
        // the refusal message.
        var other = world.join("Other", 0);
        other.setItemInHand(InteractionHand.MAIN_HAND, HelixMod.stack("scanner_link"));
        assertEquals(InteractionResult.FAIL, other.interactOn(cow, InteractionHand.MAIN_HAND));
        assertTrue(world.chat.contains("This creature is managed by another player, or is unavailable. No item consumed."));
        // A sneaking use of the linked item releases the cow and clears its caregiver.
        world.player.setShiftKeyDown(true);
        world.use();
        assertNull(GenomeState.get(world.server).find(cow.getUUID()).caregiver);
    }
}
