// Stand-in for Minecraft's Screenshot (the game is not available here): writes the frame as PNG.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class Screenshot {
    /**
     * Writes on the calling thread with a plain English message, unlike the game, which saves on a
     * worker thread and sends a translated message.
     */
    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messageConsumer) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(target.image, "png", file);
            messageConsumer.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (Exception e) {
            messageConsumer.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
