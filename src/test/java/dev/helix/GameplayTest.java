/*
 * Exercises commands, the acid payload, per-tick gene expression and disease timers, seed drops
 * from grass, the first-login gift and the creative tab. Each is reached through the same entry
 * point the game uses: command dispatch, packet send, server ticks, block breaking, the event bus
 * or the registries. The main player is built at permission 4, while a guest joined at 0 checks
 * that the kit command is refused. Many checks match exact chat strings, so rewording a message
 * breaks them.
 */
package dev.helix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.helix.genetics.Expression;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Commands, the acid payload, expression over time, Helix Reed, first login and the creative tab, reached the way the game reaches them. */
class GameplayTest {
    private final LabWorld world = new LabWorld(4);

    /**
     * Dispatches with the main player's own command source, so its permission level of 4 applies.
     */
    private void command(String line) { world.server.getCommands().performPrefixedCommand(world.player.createCommandSourceStack(), line); }

    @Test
    void commandsPrintTheGenomeSpitAndGiveTheKitOnlyToOperators() {
        command("/helix genome");
        // A fresh genome reports capacity 0 of 6, and exactly four site lines end in empty.
        assertTrue(world.chat.contains("Genome capacity: 0/6 | complications: 0s"));
        assertEquals(4, world.chat.stream().filter(line -> line.startsWith("Site ") && line.endsWith("empty")).count());
        command("/helix acid");
        assertTrue(world.chat.contains("Acid secretion has not expressed."));
        command("/helix kit");
        assertTrue(world.chat.contains("Laboratory starter kit granted. See field guide for workflow.") && world.find("crispr_reagent").getCount() == 16);
        var guest = world.join("Guest", 0);
        // Chat is cleared first so the guest's first line is the dispatch error; at permission 0
        // the kit subcommand is not found at all.
        world.chat.clear();
        world.server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/helix kit");
        assertTrue(guest.getInventory().items.stream().noneMatch(s -> s.is(HelixMod.item("scalpel"))) && world.chat.getFirst().startsWith("Unknown or incomplete command"));
    }

    @Test
    void acidPayloadHurtsTheTargetAndTheUnprotectedSpitterThenCoolsDown() {
        // Puts acid_secretion at site 0 directly, at NORMAL expression, without going through a
        // treatment.
        GenomeState.get(world.server).subject(world.player.getUUID()).edits.put(0, new GenomeState.Edit("acid_secretion", Expression.NORMAL, 0));
        Cow cow = world.spawn(EntityType.COW, .5, 3.5);
        // A slight downward pitch aims the player's view at the cow three blocks away along z.
        world.player.setXRot(10);
        world.hold(InteractionHand.MAIN_HAND, HelixMod.stack("syringe"));
        // Routes sendToServer on to this player, so the payload is handled as coming from it.
        PacketDistributor.localPlayer = () -> world.player;
        PacketDistributor.sendToServer(AcidPayload.INSTANCE);
        world.tick(1);
        // While a syringe is held, the first send leaves the cow at 10 health.
        assertEquals(10, cow.getHealth());
        world.hold(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        PacketDistributor.sendToServer(AcidPayload.INSTANCE);
        world.tick(1);
        // With an empty hand the spit deals 4 (10 to 6), and the player takes 2 in backlash (20 to
        // 18).
        assertEquals(6, cow.getHealth());
        assertEquals(18, world.player.getHealth());
        assertTrue(world.chat.contains("Acid backlash: increase acid protection or reduce secretion expression."));
        // A third send inside the cooldown prints the five-second recovery message and does no
        // further damage.
        PacketDistributor.sendToServer(AcidPayload.INSTANCE);
        world.tick(1);
        assertTrue(world.chat.contains("Acid secretion recovering: 5 seconds.") && cow.getHealth() == 6);
    }

    @Test
    void tickingExpressesGenesAndRunsDiseaseTimers() {
        Cow cow = world.spawn(EntityType.COW, 5, 5);
        GenomeState.Subject subject = GenomeState.get(world.server).subject(cow.getUUID());
        subject.edits.put(0, new GenomeState.Edit("night_vision", Expression.NORMAL, 0));
        subject.fever = 130;
        subject.metabolic = 40;
        // After 40 ticks both effects are present, and fever (130 to 128) and metabolic (40 to 38)
        // have each dropped by 2.
        world.tick(40);
        assertTrue(cow.hasEffect(MobEffects.NIGHT_VISION) && cow.hasEffect(MobEffects.WEAKNESS));
        assertEquals(128, subject.fever);
        assertEquals(38, subject.metabolic);
    }

    @Test
    void grassSometimesDropsSeedsThatGrowOnFarmlandAndMashIntoDnaBits() {
        // The fixed seed makes the drops from the 48 grass blocks repeatable; the 0 < seeds < 24
        // bound only checks that seeds drop sometimes but not always.
        world.player.getRandom().setSeed(12);
        for (int x = 0; x < 48; x++) {
            BlockPos grass = new BlockPos(x, 70, 9);
            world.level.setBlockAndUpdate(grass, Blocks.SHORT_GRASS.defaultBlockState());
            world.player.gameMode.destroyBlock(grass);
        }
        long seeds = world.level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(-1, 60, 0, 60, 80, 20), e -> e.getItem().is(HelixMod.DNA_SEEDS.get())).size();
        assertTrue(seeds > 0 && seeds < 24, "seeds: " + seeds);
        BlockPos farmland = new BlockPos(2, 63, 2);
        world.level.setBlockAndUpdate(farmland, Blocks.FARMLAND.defaultBlockState());
        world.hold(InteractionHand.MAIN_HAND, new ItemStack(HelixMod.DNA_SEEDS.get(), 2));
        // useOn clicks the farmland's top face, so the plant grows at farmland.above() and one of
        // the two seeds is spent.
        world.useOn(farmland);
        assertTrue(world.level.getBlockState(farmland.above()).is(HelixMod.DNA_PLANT.get()) && world.player.getMainHandItem().getCount() == 1);
        BlockPos at = new BlockPos(5, 64, 5);
        world.level.setBlockAndUpdate(at, HelixMod.MACHINES.get(MachineKind.MASHER).get().defaultBlockState());
        MachineEntity masher = (MachineEntity) world.level.getBlockEntity(at);
        masher.setItem(0, new ItemStack(HelixMod.DNA_SEEDS.get()));
        // One seed run for a full MASHER.duration must yield 4 dna_bits in output slot 6.
        world.tick(MachineKind.MASHER.duration);
        assertEquals(4, masher.getItem(6).getCount());
        assertTrue(masher.getItem(6).is(HelixMod.item("dna_bits")));
    }

    @Test
    void creativeBreakingDropsNoSeeds() {
        // The same breaking in creative mode must produce no item entities at all, not merely no
        // seeds.
        world.player.setGameMode(GameType.CREATIVE);
        world.player.getRandom().setSeed(12);
        for (int x = 0; x < 48; x++) {
            world.level.setBlockAndUpdate(new BlockPos(x, 70, 9), Blocks.TALL_GRASS.defaultBlockState());
            world.player.gameMode.destroyBlock(new BlockPos(x, 70, 9));
        }
        assertTrue(world.level.getAllEntities().stream().noneMatch(e -> e instanceof ItemEntity));
    }

    @Test
    void firstLoginGivesTheFieldGuideOnce() {
        // Joining the player already gave the guide, so posting the login event a second time must
        // not add another.
        assertEquals(1, world.find("field_guide").getCount());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(world.player));
        assertEquals(1, world.player.getInventory().items.stream().filter(s -> s.is(HelixMod.item("field_guide"))).count());
    }

    @Test
    void creativeTabListsEveryHelixItem() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(HelixMod.id("laboratory"));
        List<String> listed = tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList();
        List<String> helix = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("helix")).map(Object::toString).toList();
        // Compared as ordered lists, so the tab must hold every helix item and nothing else, in
        // the registry's key-set order.
        assertEquals(helix, listed);
    }
}
