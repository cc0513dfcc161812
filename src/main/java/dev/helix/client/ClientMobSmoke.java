/*
 * Drives a scripted in-game check of remote creature linking on the integrated singleplayer
 * server, and stops the client when it ends. On its first usable call it queues server work that
 * builds a computer machine beside the player and spawns a stationary cow. That work also seeds
 * the cow's genome state, loads the machine with a map, reagents and a bound link, and opens the
 * menu. Later calls count ticks only while the lab screen is open. At fixed ticks they assert
 * synced menu values, press menu buttons, take screenshots and change server state (cow position,
 * caregiver). Any thrown failure prints a message and stops the client.
 */
package dev.helix.client;

import dev.helix.GenomeState;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.LabItem;
import dev.helix.genetics.Expression;
import dev.helix.genetics.MobLink;
import dev.helix.lab.MachineEntity;
import dev.helix.lab.MachineKind;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

final class ClientMobSmoke {
    /**
     * Latches after the first setup so the server-side build is queued only once, even though the
     * lab screen appears some calls later.
     */
    static boolean setup;
    /**
     * Counts calls made while a LabScreen is open, not ticks since start; every checkpoint below
     * is measured from this counter.
     */
    static int ticks;
    /**
     * UUID of the spawned cow, written on the server thread and read by later server tasks to find
     * the cow and its genome subject.
     */
    static UUID target;

    static void tick() {
        var mc = Minecraft.getInstance();
        // Waits until a player exists, an integrated server is running and no loading overlay is
        // shown; without an integrated server getSingleplayerServer() is null and nothing runs.
        if (mc.player == null || mc.getSingleplayerServer() == null || mc.getOverlay() != null) return;
        try {
            if (!setup) {
                setup = true;
                var id = mc.player.getUUID();
                // World changes are queued onto the server thread, and the server-side player is
                // looked up there by UUID because the client player is a separate object.
                mc.getSingleplayerServer().execute(() -> {
                    var player = mc.getSingleplayerServer().getPlayerList().getPlayer(id);
                    var level = player.serverLevel();
                    var pos = player.blockPosition().east(2);
                    level.setBlockAndUpdate(pos, HelixMod.MACHINES.get(MachineKind.COMPUTER).get().defaultBlockState());
                    var machine = (MachineEntity) level.getBlockEntity(pos);
                    // Emptied first so slots 1 to 3 hold only the items placed below.
                    machine.clearContent();
                    machine.primary = Expression.HIGH.ordinal();
                    machine.secondary = 0;

                    var cow = EntityType.COW.create(level);
                    // Placed two blocks further east than the machine (four from the player), with
                    // AI off so it stays where the range checks expect it and health fixed at 8 so
                    // the synced health value is predictable.
                    cow.setPos(pos.getX() + 2, pos.getY(), pos.getZ());
                    cow.setNoAi(true);
                    cow.setHealth(8);
                    level.addFreshEntity(cow);
                    target = cow.getUUID();
                    var subject = GenomeState.get(player.server).subject(target);
                    // Seeds one edit at key 0 so the genome has a gene the remove button can act
                    // on.
                    subject.edits.put(0, new GenomeState.Edit("speed", Expression.NORMAL, 0));
                    subject.complication = 40;
                    // The map is read from this cow's own blood sample and marked mapped, tying
                    // slot 1 to this cow.
                    var map = LabData.read(LabItem.blood(cow));
                    map.putBoolean("mapped", true);
                    machine.setItem(1, LabData.with(HelixMod.stack("genome_map"), map));
                    // Three reagents: each successful remote action takes one, so the count goes
                    // 3, 2, 1 and must stay 1 after the blocked attempts.
                    machine.setItem(2, HelixMod.stack("crispr_reagent").copyWithCount(3));
                    var link = HelixMod.stack("scanner_link");
                    MobLink.bind(link, cow);
                    machine.setItem(3, link);
                    player.openMenu(machine, b -> { b.writeBlockPos(pos); b.writeVarInt(machine.kind().ordinal()); });
                });
            }
            // Counting pauses whenever another screen is shown, so the checkpoints assume the lab
            // screen stays open.
            if (!(mc.screen instanceof LabScreen screen)) return;
            ticks++;
            var menu = screen.getMenu();
            // Confirms the link and health values reached the client before switching the screen
            // to its creature status view.
            if (ticks == 35) {
                if (menu.genome.get(0) != 3 || menu.genome.get(20) != 1 || menu.genome.get(21) != 80) {
                    throw new IllegalStateException("Creature link/health not synchronized");
                }
                screen.showMobStatus();
            }
            // After the screenshot, button 2 is sent; tick 90 expects one reagent used and genome
            // index 6 equal to Expression.HIGH, the value put in machine.primary during setup.
            if (ticks == 60) { shot("helix-mob-status.png"); screen.send(2); }
            if (ticks == 90) {
                if (menu.genome.get(6) != Expression.HIGH.ordinal() || menu.genome.get(23) != 1
                        || menu.inventory.getItem(2).getCount() != 2) throw new IllegalStateException("Remote adjustment failed");
                screen.send(3);
            }
            if (ticks == 115) {
                if (menu.genome.get(1) != 0 || menu.inventory.getItem(2).getCount() != 1)
                    throw new IllegalStateException("Remote removal failed");
                // The speed edit is put back so a gene exists for the blocked attempts, and the
                // cow is moved 40 blocks east of the player to break range.
                mc.getSingleplayerServer().execute(() -> {
                    var player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                    var cow = (LivingEntity) player.serverLevel().getEntity(target);
                    GenomeState.get(player.server).subject(target).edits.put(0,
                            new GenomeState.Edit("speed", Expression.NORMAL, 0));
                    cow.setPos(player.getX() + 40, player.getY(), player.getZ());
                });
            }
            if (ticks == 140) {
                if (menu.genome.get(20) != 3 || menu.genome.get(0) != 2)
                    throw new IllegalStateException("Range disconnect not synchronized");
                screen.send(3);
            }
            if (ticks == 165) {
                // The send(3) at tick 140 ran out of range, so the gene at index 5 must still be
                // present (non-negative) and the reagent count still 1.
                if (menu.genome.get(5) < 0 || menu.inventory.getItem(2).getCount() != 1)
                    throw new IllegalStateException("Disconnected edit consumed reagent or removed gene");
                shot("helix-mob-disconnected.png");
                mc.getSingleplayerServer().execute(() -> {
                    var player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                    var cow = (LivingEntity) player.serverLevel().getEntity(target);
                    // Moved back to two blocks east so distance no longer blocks the next attempt,
                    // leaving ownership as the only cause.
                    cow.setPos(player.getX() + 2, player.getY(), player.getZ());
                    // Hand the subject to a different caregiver to revoke the link's ownership.
                    var state = GenomeState.get(player.server);
                    state.subject(target).caregiver = UUID.randomUUID();
                    state.setDirty();
                });
            }
            if (ticks == 190) {
                if (menu.genome.get(20) != 5 || menu.genome.get(0) != 2 || menu.genome.get(21) != -1)
                    throw new IllegalStateException("Ownership revocation not synchronized");
                screen.send(3);
            }
            if (ticks == 215) {
                if (menu.genome.get(5) < 0 || menu.inventory.getItem(2).getCount() != 1)
                    throw new IllegalStateException("Stolen link edited or consumed reagent");
                shot("helix-mob-ownership.png");
                mc.getSingleplayerServer().execute(() -> {
                    var player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                    var state = GenomeState.get(player.server);
                    // Caregiver set back to this player so the link is owned again; tick 245
                    // expects indices 20 and 0 back at their first values.
                    state.subject(target).caregiver = player.getUUID();
                    state.setDirty();
                });
            }
            if (ticks == 245) {
                if (menu.genome.get(20) != 1 || menu.genome.get(0) != 3)
                    throw new IllegalStateException("Restored caregiver not synchronized");
                System.out.println("HELIX MOB: live status, remote edits, range disconnect, ownership revocation/restoration and reagent protection passed");
                mc.stop();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            System.out.println("HELIX MOB FAILED: " + t);
            mc.stop();
        }
    }

    /**
     * Saves the current main render target as a screenshot under the game directory with the given
     * name; the callback prints the resulting message text with a marker prefix.
     */
    static void shot(String name) {
        var mc = Minecraft.getInstance();
        Screenshot.grab(mc.gameDirectory, name, mc.getMainRenderTarget(),
                t -> System.out.println("HELIX MOB SCREEN: " + t.getString()));
    }
}
