/*
 * Runs a scripted singleplayer disease check. The first tick queues server work that builds a
 * computer machine, a frozen cow whose genome subject carries a rejected edit and disease values,
 * and the cow's inputs, then opens the lab menu. Once a LabScreen shows, a tick counter drives the
 * rest: it checks the synced disease values, takes screenshots, gives three medicines on the
 * server thread, and checks that the cured state reaches the client. Any failure prints a report
 * and stops the client.
 */
package dev.helix.client;

import dev.helix.DiseaseSystem;
import dev.helix.GenomeState;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.LabItem;
import dev.helix.genetics.Expression;
import dev.helix.genetics.MobLink;
import dev.helix.lab.LabMenu;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;

final class ClientDiseaseSmoke {
    /**
     * Ensures the server-side setup is queued only once, even though the client keeps returning
     * until the menu arrives.
     */
    static boolean setup;
    /**
     * Counts only ticks on which the LabScreen is open, so every scripted step is timed from the
     * menu opening.
     */
    static int ticks;
    /**
     * The cow's UUID, written by the setup task on the server thread and read back by the cure
     * task.
     */
    static UUID target;
    static CompletableFuture<Void> cure;

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Waits until a world is joined on the integrated server and any loading overlay has
        // closed.
        if (mc.player == null || mc.getSingleplayerServer() == null || mc.getOverlay() != null) {
            return;
        }
        try {
            if (!setup) {
                setup = true;
                UUID id = mc.player.getUUID();
                // World and genome changes must run on the server thread, so they are queued
                // there, and the menu appears on the client some ticks later.
                mc.getSingleplayerServer().execute(() -> {
                    ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(id);
                    var level = player.serverLevel();
                    BlockPos pos = player.blockPosition().east(2);
                    level.setBlockAndUpdate(pos, HelixMod.MACHINES.get(MachineKind.COMPUTER).get().defaultBlockState());
                    MachineEntity machine = (MachineEntity) level.getBlockEntity(pos);
                    machine.clearContent();
                    Cow cow = EntityType.COW.create(level);
                    // The cow stands two blocks east of the machine, which puts it four blocks
                    // east of the player.
                    cow.setPos(pos.getX() + 2, pos.getY(), pos.getZ());
                    cow.setNoAi(true);
                    level.addFreshEntity(cow);
                    target = cow.getUUID();
                    GenomeState state = GenomeState.get(player.server);
                    GenomeState.Subject subject = state.subject(target);
                    // A speed edit at site 0 with rejectedSite also 0 should leave speed at
                    // strength 0 until the rejection is cured, which the cure step checks.
                    subject.edits.put(0, new GenomeState.Edit("speed", Expression.NORMAL, 0));
                    subject.fever = 110;
                    subject.feverGeneration = 1;
                    subject.metabolic = 180;
                    subject.rejectedSite = 0;
                    state.setDirty();
                    var data = LabData.read(LabItem.blood(cow));
                    data.putBoolean("mapped", true);
                    machine.setItem(1, LabData.with(HelixMod.stack("genome_map"), data));
                    ItemStack link = HelixMod.stack("scanner_link");
                    MobLink.bind(link, cow);
                    machine.setItem(3, link);
                    // The block position and machine kind ordinal are written in this order, and
                    // the receiving side must read them in the same order.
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
                // Before the cure, indices 24 and 25 must be positive and 27 must be 0, which is
                // consistent with the fever, metabolic and rejected-site values seeded above.
                if (menu.genome.get(24) <= 0 || menu.genome.get(25) <= 0 || menu.genome.get(27) != 0) {
                    throw new IllegalStateException("Disease status missing from client");
                }
                screen.showMobStatus();
            }
            if (ticks == 60) {
                shot("helix-disease-status.png");
            }
            if (ticks == 70) {
                // Using the server's execute as the executor runs this body on the server thread,
                // and any exception it throws fails the future, which only surfaces at the join on
                // tick 100.
                cure = CompletableFuture.runAsync(() -> {
                    ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                    LivingEntity cow = (LivingEntity) player.serverLevel().getEntity(target);
                    GenomeState.Subject subject = GenomeState.get(player.server).find(target);
                    if (subject.strength("speed") != 0) {
                        throw new IllegalStateException("Rejected gene still active");
                    }
                    // Each medicine must report success; the first refusal aborts with its name.
                    for (String medicine : new String[]{"fever_remedy", "metabolic_serum", "rejection_serum"}) {
                        if (!DiseaseSystem.administer(player, cow, HelixMod.stack(medicine))) {
                            throw new IllegalStateException("Failed medicine " + medicine);
                        }
                    }
                    // Speed must go from 0 to 1, showing that clearing the rejection brought the
                    // edit back.
                    if (subject.strength("speed") != 1) {
                        throw new IllegalStateException("Cure failed to restore gene");
                    }
                }, mc.getSingleplayerServer()::execute);
            }
            if (ticks == 100) {
                // Blocks until the server task finishes and rethrows its failure as a
                // CompletionException, which the catch below turns into a failed run.
                cure.join();
                // After the cure, indices 24 and 25 must drop to 0, 27 must become -1, 26 must be
                // positive, and 5 must not be negative.
                if (menu.genome.get(24) != 0 || menu.genome.get(25) != 0 || menu.genome.get(27) != -1 || menu.genome.get(26) <= 0 || menu.genome.get(5) < 0) {
                    throw new IllegalStateException("Cured state/immunity/edit not synchronized");
                }
                shot("helix-disease-cured.png");
            }
            if (ticks == 120) {
                System.out.println("HELIX DISEASE: client status, matching medicines, immunity and restored gene checks passed");
                mc.stop();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            System.out.println("HELIX DISEASE FAILED: " + throwable);
            mc.stop();
        }
    }

    /**
     * Writes the named image into the game directory's screenshots folder and prints the message
     * from the callback.
     */
    static void shot(String name) {
        Minecraft mc = Minecraft.getInstance();
        Screenshot.grab(mc.gameDirectory, name, mc.getMainRenderTarget(), ui -> System.out.println("HELIX DISEASE SCREEN: " + ui.getString()));
    }
}
