/*
 * Runs a one-off laboratory screen smoke test. On the first tick with a player and an integrated
 * server, it asks the server thread to place a computer machine two blocks east of the player and
 * a clean hood just north of it. The machine is stocked with an identified gene fragment, a mapped
 * genome map owned by the player and a CRISPR reagent, and then its menu is opened. Only ticks
 * spent with a LabScreen open and no overlay are counted; the screenshot is taken at 45 and the
 * game stops at 90.
 */
package dev.helix.client;

import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

final class ClientLabSmoke {
    /**
     * Set before the server task runs, so the setup is scheduled once; if the player lookup then
     * fails, it is not retried and the screen never opens.
     */
    private static boolean opened;
    private static int ticks;

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getSingleplayerServer() == null) return;
        if (!opened) {
            opened = true;
            UUID id = mc.player.getUUID();
            mc.getSingleplayerServer().execute(() -> {
                ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(id);
                if (player == null) return;
                ServerLevel level = player.serverLevel();
                BlockPos pos = player.blockPosition().east(2);
                level.setBlockAndUpdate(pos, HelixMod.MACHINES.get(MachineKind.COMPUTER).get().defaultBlockState());
                level.setBlockAndUpdate(pos.north(), HelixMod.CLEAN_HOOD.get().defaultBlockState());
                MachineEntity machine = (MachineEntity) level.getBlockEntity(pos);
                machine.primary = Expression.NORMAL.ordinal();
                // The scan keeps going to the end, so secondary ends up as the last slot whose
                // family for this player's UUID is SENSES; if there is none, secondary keeps its
                // existing value.
                for (int i = 0; i < GenomeRules.SLOTS; i++) {
                    if (GenomeRules.family(id, i) == Gene.Family.SENSES) machine.secondary = i;
                }
                CompoundTag gene = new CompoundTag();
                gene.putString("gene", "night_vision");
                gene.putString("source", "minecraft:bat");
                gene.putInt("contamination", 12);
                gene.putBoolean("identified", true);
                machine.setItem(0, LabData.with(HelixMod.stack("gene_fragment"), gene));
                CompoundTag map = new CompoundTag();
                map.putUUID("owner", id);
                map.putString("owner_name", player.getName().getString());
                map.putBoolean("mapped", true);
                machine.setItem(1, LabData.with(HelixMod.stack("genome_map"), map));
                machine.setItem(2, HelixMod.stack("crispr_reagent"));
                player.openMenu(machine, buffer -> {
                    buffer.writeBlockPos(pos);
                    buffer.writeVarInt(machine.kind().ordinal());
                });
            });
        }
        // The counter stays at zero until the lab screen is open, so a menu that never opens
        // leaves the game running with no screenshot.
        if (mc.getOverlay() != null || !(mc.screen instanceof LabScreen)) return;
        ticks++;
        if (ticks == 45) Screenshot.grab(mc.gameDirectory, "helix-laboratory-smoke.png", mc.getMainRenderTarget(),
                text -> System.out.println("HELIX LAB SMOKE: " + text.getString()));
        if (ticks == 90) mc.stop();
    }
}
