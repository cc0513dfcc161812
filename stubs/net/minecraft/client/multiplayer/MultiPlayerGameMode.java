// Stand-in for Minecraft's MultiPlayerGameMode (the game is not available here): only what Project Helix calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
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

    // The shift-click "packet": the server moves the slot's stack through its menu's quickMoveStack while that moves the same item.
    public void handleQuickMove(int containerId, int slotId) {
        // Minecraft's class has no handleQuickMove; a shift-click goes through
        // handleInventoryMouseClick with ClickType.QUICK_MOVE.
        ServerPlayer player = serverPlayer();
        AbstractContainerMenu menu = player == null ? null : player.containerMenu;
        if (menu == null || menu.containerId != containerId || player.isSpectator() || !menu.stillValid(player)) return;
        ItemStack moved = menu.quickMoveStack(player, slotId);
        while (!moved.isEmpty() && menu.slots.get(slotId).getItem().is(moved.getItem())) moved = menu.quickMoveStack(player, slotId);
        menu.broadcastChanges();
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
