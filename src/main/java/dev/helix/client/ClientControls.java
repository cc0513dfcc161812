/*
 * Each client tick, this class starts whichever test drivers have their system property set, runs
 * a screenshot check on the title screen, and turns presses of the ACID key mapping into packets
 * sent to the server. Each driver keeps its own static state.
 */
package dev.helix.client;

import dev.helix.AcidPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "helix", value = Dist.CLIENT)
public final class ClientControls {
    /**
     * Counts only ticks spent on the title screen with no loading overlay, so the tick-40
     * screenshot and tick-80 stop are timed from when the menu is actually visible.
     */
    private static int smokeTicks;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Boolean.getBoolean is true only when the property exists and equals "true" ignoring
        // case, so an unset property leaves that driver idle.
        if (Boolean.getBoolean("helix.diseaseSmoke")) {
            ClientDiseaseSmoke.tick();
        }
        if (Boolean.getBoolean("helix.mobSmoke")) {
            ClientMobSmoke.tick();
        }
        if (Boolean.getBoolean("helix.genomeSmoke")) {
            ClientGenomeSmoke.tick();
        }
        if (Boolean.getBoolean("helix.integrationSmoke")) {
            ClientIntegrationSmoke.tick();
        }
        if (Boolean.getBoolean("helix.labSmoke")) {
            ClientLabSmoke.tick();
        }
        if (Boolean.getBoolean("helix.clientSmoke") && Minecraft.getInstance().getOverlay() == null && Minecraft.getInstance().screen instanceof TitleScreen) {
            smokeTicks++;
            if (smokeTicks == 40) {
                Screenshot.grab(Minecraft.getInstance().gameDirectory, "helix-client-smoke.png", Minecraft.getInstance().getMainRenderTarget(), ui -> System.out.println("HELIX CLIENT SMOKE: " + ui.getString()));
            }
            if (smokeTicks >= 80) {
                Minecraft.getInstance().stop();
            }
        }
        // Drains every queued press, and presses made while a screen is open or before a player
        // exists are consumed and dropped, not deferred.
        while (HelixClient.ACID.consumeClick()) {
            if (Minecraft.getInstance().player != null && Minecraft.getInstance().screen == null) {
                PacketDistributor.sendToServer(AcidPayload.INSTANCE);
            }
        }
    }
}
