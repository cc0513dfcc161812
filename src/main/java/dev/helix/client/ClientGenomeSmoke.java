/*
 * Runs a scripted singleplayer genome-editing check on the player's own genome. The first tick
 * queues server work that places a computer with a clean hood beside it, seeds edits chosen by
 * each site's gene family, loads a speed fragment, a mapped genome map and reagents, then opens
 * the lab menu. Once a LabScreen shows, a tick counter checks the synced sites, the preview's risk
 * and the blueprint that appears only after approval. It then adjusts and removes the night_vision
 * edit through screen buttons, checking the live genome data after each step. Any failure prints a
 * report and stops the client.
 */
package dev.helix.client;

import dev.helix.GenomeState;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

final class ClientGenomeSmoke {
    static boolean opened;
    /**
     * Counts only ticks with the LabScreen open, so the button presses are spaced from the menu
     * opening.
     */
    static int ticks;
    /**
     * Site holding night_vision, found at tick 150 and reused for the later button and data
     * offsets.
     */
    static int visionSite;

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getSingleplayerServer() == null || mc.getOverlay() != null) {
            return;
        }
        try {
            if (!opened) {
                opened = true;
                UUID id = mc.player.getUUID();
                mc.getSingleplayerServer().execute(() -> {
                    ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(id);
                    ServerLevel level = player.serverLevel();
                    BlockPos pos = player.blockPosition().east(2);
                    level.setBlockAndUpdate(pos, HelixMod.MACHINES.get(MachineKind.COMPUTER).get().defaultBlockState());
                    level.setBlockAndUpdate(pos.north(), HelixMod.CLEAN_HOOD.get().defaultBlockState());
                    MachineEntity machine = (MachineEntity) level.getBlockEntity(pos);
                    machine.clearContent();
                    machine.primary = Expression.HIGH.ordinal();
                    // primary is set to HIGH here, which the blueprint at tick 150 must carry as
                    // its expression.
                    machine.operatorProtection = 4;
                    GenomeState.Subject subject = GenomeState.get(player.server).subject(id);
                    subject.edits.clear();
                    subject.complication = 0;
                    // The family depends on the player UUID and site index. Every SENSES site gets
                    // night_vision, every STRUCTURE site gets vitality, and secondary ends on the
                    // last LOCOMOTION site.
                    for (int i = 0; i < GenomeRules.SLOTS; i++) {
                        Gene.Family family = GenomeRules.family(id, i);
                        if (family == Gene.Family.SENSES) {
                            subject.edits.put(i, new GenomeState.Edit("night_vision", Expression.NORMAL, 40));
                        }
                        if (family == Gene.Family.STRUCTURE) {
                            subject.edits.put(i, new GenomeState.Edit("vitality", Expression.NORMAL, 0));
                        }
                        if (family == Gene.Family.LOCOMOTION) {
                            machine.secondary = i;
                        }
                    }
                    var gene = new CompoundTag();
                    gene.putString("gene", "speed");
                    gene.putBoolean("identified", true);
                    gene.putInt("contamination", 12);
                    machine.setItem(0, LabData.with(HelixMod.stack("gene_fragment"), gene));
                    var map = new CompoundTag();
                    map.putUUID("owner", id);
                    map.putString("owner_name", player.getName().getString());
                    map.putBoolean("mapped", true);
                    machine.setItem(1, LabData.with(HelixMod.stack("genome_map"), map));
                    machine.setItem(2, HelixMod.stack("crispr_reagent").copyWithCount(4));
                    player.openMenu(machine, b -> {
                        b.writeBlockPos(pos);
                        b.writeVarInt(machine.kind().ordinal());
                    });
                });
            }
            if (!(mc.screen instanceof LabScreen screen)) {
                return;
            }
            ticks++;
            LabMenu menu = screen.getMenu();
            if (ticks == 35) {
                // Index 0 must read 1 and index 1 must read 3; index 1 is later expected to fall
                // to 2 after a removal.
                if (menu.genome.get(0) != 1 || menu.genome.get(1) != 3) {
                    throw new IllegalStateException("Genome snapshot not synchronized");
                }
                // Output slot 6 must stay empty until the preview is approved, so a blueprint here
                // fails the run.
                if (!menu.inventory.getItem(6).isEmpty()) {
                    throw new IllegalStateException("Unapproved blueprint was created");
                }
                shot("helix-genome-sites.png");
                screen.showGenomePreview();
            }
            if (ticks == 65) {
                // The preview must be ready with a risk of exactly 9 for these seeded inputs.
                if (!menu.preview().ready() || menu.preview().risk() != 9) {
                    throw new IllegalStateException("Incorrect preview " + menu.preview());
                }
                shot("helix-genome-preview.png");
                // Button 5 is the approval step; the blueprint it produces is checked at tick 150.
                screen.send(5);
            }
            if (ticks == 150) {
                var result = LabData.read(menu.inventory.getItem(6));
                // The blueprint must be owned by this player and carry the HIGH expression set on
                // the machine.
                if (!result.hasUUID("owner") || !result.getUUID("owner").equals(mc.player.getUUID()) || !result.getString("expression").equals("HIGH")) {
                    throw new IllegalStateException("Blueprint approval failed");
                }
                System.out.println("HELIX GENOME: synchronized sites, capacity, timers, exact risk preview and explicit blueprint approval passed");
                // Each site takes four entries starting at index 5: gene index, expression
                // ordinal, then a value that must turn positive. Site 2 uses indices 13, 14 and
                // 15. The last match wins, and with no match visionSite stays 0.
                for (int i = 0; i < GenomeRules.SLOTS; i++) {
                    if (menu.genome.get(5 + i * 4) == Gene.ALL.indexOf(Gene.byId("night_vision"))) {
                        visionSite = i;
                    }
                }
                // Selects the night_vision site by button number, so site 3 sends 13.
                screen.send(10 + visionSite);
            }
            if (ticks == 160) {
                screen.send(0);
            }
            if (ticks == 170) {
                screen.send(2);
            }
            if (ticks == 190) {
                // After selecting the site and pressing buttons 0 and 2, the site must show
                // KNOCKOUT and a positive third entry.
                if (menu.genome.get(6 + visionSite * 4) != Expression.KNOCKOUT.ordinal() || menu.genome.get(7 + visionSite * 4) <= 0) {
                    throw new IllegalStateException("Expression adjustment failed");
                }
                screen.send(3);
            }
            if (ticks == 210) {
                // After button 3, the site's gene entry must be -1 and index 1 must drop from 3 to
                // 2.
                if (menu.genome.get(1) != 2 || menu.genome.get(5 + visionSite * 4) != -1) {
                    throw new IllegalStateException("Removal/capacity update failed");
                }
                System.out.println("HELIX GENOME: expression adjustment and removal update the live genome");
                mc.stop();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            System.out.println("HELIX GENOME FAILED: " + throwable);
            mc.stop();
        }
    }

    /**
     * Writes the named image into the game directory's screenshots folder and prints the message
     * from the callback.
     */
    static void shot(String name) {
        Minecraft mc = Minecraft.getInstance();
        Screenshot.grab(mc.gameDirectory, name, mc.getMainRenderTarget(), ui -> System.out.println("HELIX GENOME SCREEN: " + ui.getString()));
    }
}
