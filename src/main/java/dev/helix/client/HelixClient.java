/*
 * Client-side mod-bus hooks that register the mod's key mapping and attach LabScreen to the lab
 * menu type, so opening that menu shows this screen.
 */
package dev.helix.client;

import dev.helix.HelixMod;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "helix", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HelixClient {
    /**
     * Defaults to the G key and is listed under the mod's own key category.
     */
    public static final KeyMapping ACID = new KeyMapping("key.helix.acid", GLFW.GLFW_KEY_G, "key.categories.helix");

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(ACID);
    }

    @SubscribeEvent
    public static void screens(RegisterMenuScreensEvent event) {
        // LabScreen::new builds the screen from the menu, inventory and title for each opened lab
        // menu.
        event.register(HelixMod.LAB_MENU.get(), LabScreen::new);
    }
}
