// Stand-in for Minecraft's ServerGamePacketListenerImpl (the game is not available here): the player's connection; there is no network, so what the server sends goes straight to a client listener in this process.
package net.minecraft.server.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ServerGamePacketListenerImpl {
    /** What the client in this process does with what the server sends; null when no client runs. */
    public interface ClientListener {
        void systemChat(Component message, boolean actionBar);
        default void openScreen(AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf data) {}
        default void slotChanged(int containerId, int slot, ItemStack stack) {}
        default void dataChanged(int containerId, int id, int value) {}
        default void closeContainer() {}
    }
    public static ClientListener client;
    public final ServerPlayer player;
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void teleport(double x, double y, double z, float yRot, float xRot) { player.moveTo(x, y, z, yRot, xRot); }
    public void systemChat(Component message, boolean actionBar) {
        if (client != null) client.systemChat(message, actionBar); else System.out.println("[CHAT] " + message.getString());
    }
    public void openScreen(AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf data) {
        menu.setSynchronizer(new ContainerSynchronizer() {
            public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) { if (client != null) client.slotChanged(m.containerId, slot, stack); }
            public void sendDataChange(AbstractContainerMenu m, int id, int value) { if (client != null) client.dataChanged(m.containerId, id, value); }
        });
        if (client != null) client.openScreen(menu, title, data);
        menu.broadcastChanges();
    }
    public void closeContainer() { if (client != null) client.closeContainer(); }
}
