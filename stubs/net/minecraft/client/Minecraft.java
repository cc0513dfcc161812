// Stand-in for Minecraft's client (the game is not available here): screens, ticks and a headless Java2D frame.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Font font = new Font();
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window();
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private IntegratedServer singleplayerServer;
    private boolean running = true;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        new File(gameDirectory, "screenshots").mkdirs();
        resizeDisplay();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    /**
     * Always null in this stub, unlike the game, where it returns the active overlay such as the
     * loading screen.
     */
    public Overlay getOverlay() { return null; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public boolean isRunning() { return running; }

    public void stop() {
        running = false;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        // Only the title-screen fallback is kept; the game also swaps a null screen for the death
        // screen when the player is dead.
        if (next == null && level == null) next = new TitleScreen();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void resizeDisplay() {
        // Passes false for the Unicode-font flag, where the game passes the player's Unicode-font
        // option.
        window.setGuiScale(window.calculateScale(options.guiScale().get(), false));
        mainRenderTarget.resize(window.getScreenWidth(), window.getScreenHeight());
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // What the login handshake does here: a client player and level mirror the server player; what the server sends arrives below.
    public void joinWorld(IntegratedServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server;
        level = new ClientLevel();
        player = new LocalPlayer(level, serverPlayer.getName().getString());
        player.setUUID(serverPlayer.getUUID());
        gameMode = new MultiPlayerGameMode(this);
        PacketDistributor.localPlayer = () -> server.getPlayerList().getPlayer(player.getUUID());
        ServerGamePacketListenerImpl.client = new ServerGamePacketListenerImpl.ClientListener() {
            public void openScreen(AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf data) {
                AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, player.getInventory(), data);
                Screen next = MenuScreens.create(serverMenu.getType(), menu, player.getInventory(), title);
                if (next == null) return;
                player.containerMenu = menu;
                setScreen(next);
            }

            public void slotChanged(int containerId, int slot, ItemStack stack) {
                if (player.containerMenu != null && player.containerMenu.containerId == containerId) player.containerMenu.setItem(slot, stack.copy());
            }

            public void dataChanged(int containerId, int id, int value) {
                if (player.containerMenu != null && player.containerMenu.containerId == containerId) player.containerMenu.setData(id, value);
            }

            public void systemChat(Component message, boolean actionBar) {
                // Prints to standard output, unlike the game, which shows the message in the chat
                // or action bar.
                System.out.println((actionBar ? "[ACTION BAR] " : "[CHAT] ") + message.getString());
            }

            public void closeContainer() {
                player.clientSideCloseContainer();
                if (screen instanceof AbstractContainerScreen<?>) setScreen(null);
            }
        };
        setScreen(null);
    }

    // The client's copy of the player's inventory follows the server's each tick, as the game syncs it.
    public void runTick() {
        if (singleplayerServer != null) singleplayerServer.tickServer();
        ServerPlayer synced = player == null ? null : singleplayerServer.getPlayerList().getPlayer(player.getUUID());
        if (synced != null) {
            for (int i = 0; i < synced.getInventory().getContainerSize(); i++) player.getInventory().setItem(i, synced.getInventory().getItem(i).copy());
            player.getInventory().selected = synced.getInventory().selected;
        }
        tick();
        render();
    }

    public void tick() {
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void render() {
        Graphics2D g = mainRenderTarget.image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale(window.getGuiScale(), window.getGuiScale());
        GuiGraphics graphics = new GuiGraphics(g);
        int width = window.getGuiScaledWidth(), height = window.getGuiScaledHeight();
        int mouseX = (int) (mouseHandler.xpos() / window.getGuiScale()), mouseY = (int) (mouseHandler.ypos() / window.getGuiScale());
        // A flat fill stands in for the world, which the game renders under the screen.
        graphics.fill(0, 0, width, height, level == null ? 0xFF000000 : 0xFF7BA4D9);
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 0);
            screen.renderWidgetTooltip(graphics, mouseX, mouseY);
        }
        g.dispose();
    }
}
