// Stand-in for Minecraft's CommandSourceStack (the game is not available here): who runs a command and where its replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Replies reach only the player. Unlike Minecraft's, the broadcast flag is ignored, and a source
 * without a player drops its messages.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permission;
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permission) { this.server = server; this.player = player; this.permission = permission; }
    public MinecraftServer getServer() { return server; }
    public boolean hasPermission(int level) { return permission >= level; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { if (player != null) player.sendSystemMessage(message.get()); }
    public void sendFailure(Component message) { if (player != null) player.sendSystemMessage(message); }
}
