// Stand-in for Minecraft's ServerPlayer (the game is not available here): a player on the server with its connection and menus.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final int permission;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permission) { super(level, name); this.server = server; this.permission = permission; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public GameType gameMode() { return gameMode.getGameModeForPlayer(); }
    public void setGameMode(GameType type) { gameMode.changeGameModeForPlayer(type); }
    /**
     * The permission level is fixed when the player is built; Minecraft looks it up from the
     * server's operator list.
     */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, permission); }
    public void sendSystemMessage(Component message) { connection.systemChat(message, false); }
    public void displayClientMessage(Component message, boolean actionBar) { connection.systemChat(message, actionBar); }

    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return;
        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        extraData.accept(data);
        containerMenu = menu;
        connection.openScreen(menu, provider.getDisplayName(), data);
    }
    public void closeContainer() {
        doCloseContainer();
        connection.closeContainer();
    }
    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        super.closeContainer();
    }
    /** Picks up the items lying within two blocks, as far as the inventory takes them. */
    public void tick() {
        super.tick();
        // Minecraft picks up only on touch, from the box grown one block sideways and half a block
        // vertically, and honours each item's pickup delay.
        for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(2), e -> !e.isRemoved()))
            if (getInventory().add(item.getItem())) item.discard();
    }
}
