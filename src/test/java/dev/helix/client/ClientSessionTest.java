/*
 * Pulls the fenced session block out of README.md, feeds its lines to a client started in a
 * temporary game directory, then inspects the integrated server's state. The expected outcome of
 * the documented round is 20 rna_bits, a tissue sample taken from the world's cow, the guide open
 * on its index page, and an RNA machine item holding at least three stored stacks, with air left
 * at (1, 0, 1). Editing the README session changes what this test plays.
 */
package dev.helix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.lab.MachineKind;

import guideme.internal.screen.GuideScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The README's lab round, typed into the stand-in client's input loop line by line. */
class ClientSessionTest {
    @Test
    void readmeSessionPlaysALabRoundByInputAlone(@TempDir Path dir) throws Exception {
        String readme = Files.readString(Path.of("README.md"));
        // 11 is the length of the opening fence plus its newline, so the session text runs from
        // just after it up to the next fence.
        String session = readme.substring(readme.indexOf("```session\n") + 11, readme.indexOf("```", readme.indexOf("```session\n") + 11));
        Minecraft mc = Main.start(dir.toFile(), "session", "Dev");
        var input = new LinkedBlockingQueue<String>(session.lines().toList());
        // A NUL line is queued after the last README line.
        input.add("\0");
        Main.play(mc, input, 2000, false);

        // Looks up the server-side player by the client player's UUID, because inventory and world
        // state are read from the integrated server.
        ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        var items = player.getInventory().items;
        assertEquals(20, items.stream().filter(s -> s.is(HelixMod.item("rna_bits"))).mapToInt(ItemStack::getCount).sum());
        CompoundTag sample = LabData.read(items.stream().filter(s -> s.is(HelixMod.item("tissue_sample"))).findFirst().orElseThrow());
        Cow cow = (Cow) player.serverLevel().getAllEntities().stream().filter(e -> e instanceof Cow).findFirst().orElseThrow();
        assertEquals("minecraft:cow", sample.getString("source"));
        assertEquals(cow.getUUID(), sample.getUUID("donor"));
        assertEquals(HelixMod.id("index.md"), assertInstanceOf(GuideScreen.class, mc.screen).getCurrentPageId());
        ItemStack brewer = items.stream().filter(s -> s.is(HelixMod.MACHINES.get(MachineKind.RNA).get().asItem())).findFirst().orElseThrow();
        assertTrue(player.serverLevel().getBlockState(new BlockPos(1, 0, 1)).isAir());
        // NBT list type 10 is compound tags, one per stored stack; brewer.toString becomes the
        // failure message.
        assertTrue(brewer.get(DataComponents.BLOCK_ENTITY_DATA).copyTag().getList("Items", 10).size() >= 3, brewer.toString());
    }
}
