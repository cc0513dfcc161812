// Stand-in for Minecraft's client launcher (the game is not available here): loads the mod, runs the client and, for a world, the integrated server.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import mezz.jei.JeiStandIn;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Unlike Minecraft's client Main, which parses its options and hands control to the game's own
 * loop, this one drives the client tick by tick from lines read on standard input. With
 * --quickPlaySingleplayer it places the player directly on an integrated server instead of loading
 * a saved world, and it adds --ticks and --unthrottled to cap and unpace the loop.
 */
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
        play(mc, input, maxTicks, !options.contains("--unthrottled"));
        System.out.println("Stopping!");
        System.exit(0);
    }

    // Runs the client tick by tick, taking one typed line a tick; ":wait N" holds the next line for N ticks.
    public static void play(Minecraft mc, BlockingQueue<String> input, int maxTicks, boolean throttled) throws InterruptedException {
        long next = System.nanoTime(), resume = 0;
        for (int tick = 0; mc.isRunning() && tick != maxTicks; tick++) {
            String line = tick < resume ? null : input.poll();
            try {
                // resume is an absolute tick. For example, ":wait 20" read at tick 5 sets resume
                // to 25, so ticks 6 to 24 poll nothing and the next line is taken at tick 25.
                if (line != null && line.startsWith(":wait")) resume = tick + Integer.parseInt(line.trim().split(" +")[1]);
                else if (line != null) type(mc, line);
            } catch (RuntimeException e) {
                System.out.println("Cannot read input '" + line + "': " + e);
            }
            mc.runTick();
            if (throttled) {
                next += 50_000_000L;
                // next moves forward by exactly 50 ms each tick and is never reset, so after a
                // slow tick the sleep is clamped to 0 and the following ticks run back to back
                // until the loop is on schedule again.
                Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
            }
        }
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

    // A line typed into the client: ":key G", ":click x y", ":screenshot name", ":slot 1-9" (hotbar), the player's actions
    // (":use", ":useon x y z", ":break x y z", ":interact", ":sneak on|off"), ":spawn id" (a spawn egg), ":give id [count]" (the creative
    // inventory's number key: the stack replaces the selected hotbar slot), a command ("/helix kit") or chat.
    // End of input stops the client after the tick that reads it, so what was typed last has run.
    static void type(Minecraft mc, String line) {
        IntegratedServer server = mc.getSingleplayerServer();
        ServerPlayer player = server == null ? null : server.getPlayerList().getPlayer(mc.player.getUUID());
        String[] words = line.trim().split(" +");
        if (line.equals("\0")) mc.stop();
        else if (words[0].equals(":key")) key(mc, server, player, words[1].equalsIgnoreCase("escape") ? GLFW.GLFW_KEY_ESCAPE : Character.toUpperCase(words[1].charAt(0)));
        else if (words[0].equals(":click")) {
            double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]);
            if (mc.screen == null) System.out.println("No screen is open to click");
            else if (!JeiStandIn.mouseClicked(mc.screen, x, y)) mc.screen.mouseClicked(x, y, 0);
        }
        else if (words[0].equals(":screenshot")) Screenshot.grab(mc.gameDirectory, words[1] + ".png", mc.getMainRenderTarget(), m -> System.out.println(m.getString()));
        else if (player == null) System.out.println("No world: start with --quickPlaySingleplayer <name>");
        else if (words[0].equals(":slot")) {
            int slot = Math.clamp(Integer.parseInt(words[1]) - 1, 0, 8);
            server.execute(() -> player.getInventory().selected = mc.player.getInventory().selected = slot);
        }
        else if (words[0].equals(":use")) {
            mc.player.getMainHandItem().getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
            server.execute(() -> player.gameMode.useItem(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND));
        }
        else if (words[0].equals(":useon")) {
            BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            server.execute(() -> player.gameMode.useItemOn(player, player.serverLevel(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(pos.getCenter(), Direction.UP, pos, false)));
        }
        else if (words[0].equals(":break")) {
            BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            server.execute(() -> player.gameMode.destroyBlock(pos));
        }
        else if (words[0].equals(":interact")) server.execute(() -> player.serverLevel().getAllEntities().stream()
                .filter(e -> e instanceof LivingEntity && e != player).min(Comparator.comparingDouble(player::distanceToSqr))
                .ifPresentOrElse(e -> player.interactOn(e, InteractionHand.MAIN_HAND), () -> System.out.println("No creature to interact with")));
        else if (words[0].equals(":sneak")) {
            boolean down = words[1].equals("on");
            mc.player.setShiftKeyDown(down);
            server.execute(() -> player.setShiftKeyDown(down));
        }
        else if (words[0].equals(":spawn")) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(words[1]));
            if (!((type == null ? null : type.create(player.serverLevel())) instanceof Mob mob)) System.out.println("Cannot spawn " + words[1]);
            else server.execute(() -> {
                mob.moveTo(player.getX() + 1, player.getY(), player.getZ(), 0, 0);
                player.serverLevel().addFreshEntity(mob);
            });
        }
        else if (words[0].equals(":give")) {
            ResourceLocation id = ResourceLocation.parse(words[1]);
            if (!BuiltInRegistries.ITEM.containsKey(id)) System.out.println("Unknown item " + words[1]);
            else server.execute(() -> player.setItemInHand(InteractionHand.MAIN_HAND,
                    new ItemStack(BuiltInRegistries.ITEM.get(id), words.length > 2 ? Integer.parseInt(words[2]) : 1)));
        }
        else if (line.startsWith("/")) server.execute(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line));
        else if (!line.isBlank()) server.execute(() -> player.sendSystemMessage(Component.literal("<" + player.getName().getString() + "> " + line)));
    }

    // A key press goes to the open screen (Escape closes it); else to the key mappings, and F swaps the item in hand with the off hand.
    static void key(Minecraft mc, IntegratedServer server, ServerPlayer player, int code) {
        if (mc.screen != null) mc.screen.keyPressed(code, 0, 0);
        else if (code == GLFW.GLFW_KEY_F && player != null) server.execute(() -> {
            ItemStack off = player.getOffhandItem();
            player.setItemInHand(InteractionHand.OFF_HAND, player.getMainHandItem());
            player.setItemInHand(InteractionHand.MAIN_HAND, off);
        });
        else KeyMapping.click(InputConstants.Type.KEYSYM.getOrCreate(code));
    }

    static String option(List<String> options, String name, String fallback) {
        int i = options.indexOf(name);
        // A name given as the last argument, with no value after it, falls back just as an absent
        // name does.
        return i >= 0 && i + 1 < options.size() ? options.get(i + 1) : fallback;
    }
}
