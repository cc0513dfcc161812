// Stand-in for Minecraft's client launcher (the game is not available here): loads the mod, runs the client and, for a world, the integrated server.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import mezz.jei.JeiStandIn;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class Main {
    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        String world = option(options, "--quickPlaySingleplayer", null), name = option(options, "--username", "Dev");
        int maxTicks = Integer.parseInt(option(options, "--ticks", "-1"));
        Minecraft mc = start(new File(option(options, "--gameDir", ".")), world, name);
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (Exception ignored) {
            }
            input.add("\0");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        for (int tick = 0; mc.isRunning() && tick != maxTicks; tick++) {
            for (String line; (line = input.poll()) != null; ) {
                try {
                    type(mc, line);
                } catch (RuntimeException e) {
                    System.out.println("Cannot read input '" + line + "': " + e);
                }
            }
            mc.runTick();
            if (!options.contains("--unthrottled")) {
                next += 50_000_000L;
                Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
            }
        }
        System.out.println("Stopping!");
        System.exit(0);
    }

    // Loads the mod as the client does; with a world name also starts the integrated server and logs the player in.
    public static Minecraft start(File gameDirectory, String world, String name) {
        Minecraft mc = new Minecraft(gameDirectory.getAbsoluteFile());
        IEventBus modBus = ModLoader.load(Dist.CLIENT);
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        modBus.post(new RegisterMenuScreensEvent());
        if (world == null) {
            mc.setScreen(new TitleScreen());
            return mc;
        }
        IntegratedServer server = new IntegratedServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, 4);
        player.setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        mc.joinWorld(server, player);
        server.getPlayerList().placeNewPlayer(player);
        JeiStandIn.start();
        System.out.println("Joined singleplayer world '" + world + "' as " + name);
        return mc;
    }

    // A line typed into the client: ":key G", ":click x y", ":screenshot name", ":slot 1-9" (hotbar), a command ("/helix kit") or chat.
    static void type(Minecraft mc, String line) {
        IntegratedServer server = mc.getSingleplayerServer();
        ServerPlayer player = server == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
        String[] words = line.trim().split(" +");
        if (line.equals("\0")) mc.stop();
        else if (words[0].equals(":key")) KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(Character.toUpperCase(words[1].charAt(0))));
        else if (words[0].equals(":click") && mc.screen != null) mc.screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
        else if (words[0].equals(":screenshot")) Screenshot.grab(mc.gameDirectory, words[1] + ".png", mc.getMainRenderTarget(), m -> System.out.println(m.getString()));
        else if (player == null) System.out.println("No world: start with --quickPlaySingleplayer <name>");
        else if (words[0].equals(":slot")) {
            int slot = Math.clamp(Integer.parseInt(words[1]) - 1, 0, 8);
            server.execute(() -> player.getInventory().selected = mc.player.getInventory().selected = slot);
        }
        else if (line.startsWith("/")) server.execute(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line));
        else if (!line.isBlank()) server.execute(() -> player.sendSystemMessage(Component.literal("<" + player.getName().getString() + "> " + line)));
    }

    static String option(List<String> options, String name, String fallback) {
        int i = options.indexOf(name);
        return i >= 0 && i + 1 < options.size() ? options.get(i + 1) : fallback;
    }
}
