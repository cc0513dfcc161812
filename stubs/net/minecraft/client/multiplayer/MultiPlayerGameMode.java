// Stand-in for Minecraft's MultiPlayerGameMode (the game is not available here): only what Project Helix calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // No packets here: the client reads the server player's mode directly.
    public GameType getPlayerMode() {
        return serverPlayer().gameMode();
    }

    private ServerPlayer serverPlayer() {
        return minecraft.getSingleplayerServer().getPlayerList().getPlayer(minecraft.player.getUUID());
    }

    // The container button "packet": handled on the server as the real server does.
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer();
        if (player != null && player.containerMenu != null && player.containerMenu.containerId == containerId && !player.isSpectator()
                && player.containerMenu.stillValid(player) && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }
}
