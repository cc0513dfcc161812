/*
 * Places machines the way a player does: the machine item is used on a grass block at (1, 63, 1),
 * so the machine lands at (1, 64, 1), and an empty-hand use on that spot opens it. Tests then move
 * items with the menu's quick-move, press menu buttons by id and let world.tick advance
 * processing. The last test covers drops: a machine broken with an iron pickaxe keeps its
 * block-entity data on the dropped item, placing that item back restores the data, a barehanded
 * break drops nothing, components drop themselves, and a removed sample archive spills what it
 * holds.
 */
package dev.helix.lab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.helix.HelixMod;
import dev.helix.LabWorld;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.integration.LabRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Machines placed, opened, run by the level's ticking, and broken and placed back, as a player does it. */
class MachineInWorldTest {
    private final LabWorld world = new LabWorld(0);
    private final BlockPos floor = new BlockPos(1, 63, 1), pos = floor.above();

    private MachineEntity place(MachineKind kind) {
        // Grass is set under the target so the placement has a solid face to click.
        world.level.setBlockAndUpdate(floor, Blocks.GRASS_BLOCK.defaultBlockState());
        world.hold(InteractionHand.MAIN_HAND, new ItemStack(HelixMod.MACHINES.get(kind).get()));
        world.useOn(floor);
        return assertInstanceOf(MachineEntity.class, world.level.getBlockEntity(pos));
    }

    private LabMenu open() {
        // The hand is emptied first so the use opens the machine instead of placing or using an
        // item.
        world.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        world.useOn(pos);
        return assertInstanceOf(LabMenu.class, world.player.containerMenu);
    }

    @Test
    void placedMasherOpensForItsOperatorAndRunsOnTheLevelsTicks() {
        MachineEntity masher = place(MachineKind.MASHER);
        // The lab coat is found among the mod's items by registry path and worn in the chest slot,
        // with gloves in the off hand.
        world.player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(HelixMod.ITEMS.getEntries().stream()
                .filter(e -> e.getId().getPath().equals("lab_coat")).findFirst().orElseThrow().get()));
        world.hold(InteractionHand.OFF_HAND, HelixMod.stack("lab_gloves"));
        LabMenu menu = open();
        assertEquals(MachineKind.MASHER, menu.kind);
        // Coat plus gloves must register as operatorProtection 2 once the menu is open.
        assertEquals(2, masher.operatorProtection);
        world.player.getInventory().setItem(9, new ItemStack(Items.BEEF));
        // The beef sits in inventory slot 9 and is quick-moved by menu index 9, so that menu index
        // must map to it for the beef to reach input slot 0.
        menu.quickMoveStack(world.player, 9);
        assertTrue(masher.getItem(0).is(Items.BEEF));
        world.tick(MachineKind.MASHER.duration / 2);
        // Button 4, pressed midway through the run, prints the machine's help text.
        assertTrue(menu.clickMenuButton(world.player, 4) && world.chat.contains(MachineKind.MASHER.help));
        // The remaining ticks are the duration minus the half already run, so an odd duration
        // still adds up exactly.
        world.tick(MachineKind.MASHER.duration - MachineKind.MASHER.duration / 2);
        // One beef yields 3 protein in output slot 6, and quick-moving slot 6 hands all three to
        // the player.
        assertEquals(3, masher.getItem(6).getCount());
        menu.quickMoveStack(world.player, 6);
        assertTrue(masher.getItem(6).isEmpty() && world.find("protein").getCount() == 3);
    }

    @Test
    void computerRunsAReviewedDesignFromItsMenu() {
        MachineEntity computer = place(MachineKind.COMPUTER);
        // A speed gene fragment in slot 0 and a map in slot 1 are the design inputs.
        computer.setItem(0, LabRecipes.data("gene_fragment", "gene", "speed"));
        computer.setItem(1, LabRecipes.map());
        LabMenu menu = open();
        int site = 0;
        while (GenomeRules.family(LabRecipes.EXAMPLE_OWNER, site) != Gene.byId("speed").family()) site++;
        // Button 10 + site picks that site; ten ticks later status must read 5, and button 5
        // starts the run that leaves a blueprint in slot 6.
        assertTrue(menu.clickMenuButton(world.player, 10 + site));
        world.tick(10);
        assertEquals(5, computer.status);
        assertTrue(menu.clickMenuButton(world.player, 5));
        world.tick(MachineKind.COMPUTER.duration);
        assertTrue(computer.getItem(6).is(HelixMod.item("blueprint")));
    }

    @Test
    void breakingDropsFollowTheToolTheLootTablesAndTheArchivesContents() {
        MachineEntity gel = place(MachineKind.GEL);
        gel.setItem(0, HelixMod.stack("dna_fraction"));
        // primary is set to 2 so the test can tell whether it survives the break and re-placement.
        gel.primary = 2;
        world.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        world.player.gameMode.destroyBlock(pos);
        ItemStack drop = drops().getFirst().getItem();
        assertTrue(drop.has(DataComponents.BLOCK_ENTITY_DATA) && world.level.getBlockEntity(pos) == null);
        // Each checked drop is discarded so the next drops() call sees only newer item entities.
        drops().getFirst().discard();
        world.hold(InteractionHand.MAIN_HAND, drop);
        world.useOn(floor);
        MachineEntity placed = assertInstanceOf(MachineEntity.class, world.level.getBlockEntity(pos));
        assertEquals(2, placed.primary);
        assertTrue(placed.getItem(0).is(HelixMod.item("dna_fraction")));
        // The placed stack was spent, so this break is barehanded: no drop may appear, yet the
        // block must still become air.
        world.player.gameMode.destroyBlock(pos);
        assertTrue(drops().isEmpty() && world.level.getBlockState(pos).isAir());
        world.level.setBlockAndUpdate(pos, HelixMod.COMPONENTS.get("reactor_input_port").get().defaultBlockState());
        world.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        world.player.gameMode.destroyBlock(pos);
        assertTrue(drops().getFirst().getItem().is(HelixMod.COMPONENTS.get("reactor_input_port").get().asItem()));
        drops().getFirst().discard();
        world.level.setBlockAndUpdate(pos, HelixMod.COMPONENTS.get("sample_archive").get().defaultBlockState());
        ((ArchiveEntity) world.level.getBlockEntity(pos)).setItem(4, HelixMod.stack("blood_sample"));
        // removeBlock runs ArchiveBlock.onRemove, which spills the stored blood sample as an item
        // entity.
        world.level.removeBlock(pos, false);
        assertTrue(drops().getFirst().getItem().is(HelixMod.item("blood_sample")));
    }

    /**
     * Collects item entities within 8 blocks of the player's box, which reaches the machine
     * position at (1, 64, 1).
     */
    private java.util.List<ItemEntity> drops() {
        return world.level.getEntitiesOfClass(ItemEntity.class, world.player.getBoundingBox().inflate(8), e -> true);
    }
}
