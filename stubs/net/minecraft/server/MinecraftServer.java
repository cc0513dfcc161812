// Stand-in for Minecraft's MinecraftServer (the game is not available here): one overworld, its players and commands, ticked by its caller.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer() { NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher())); }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    /** Runs the task on the server's next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        // Tasks queued during this run wait a tick; Minecraft runs them at once on the server
        // thread.
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        overworld.tick();
        playerList.getPlayers().forEach(p -> { if (p.containerMenu != null) p.containerMenu.broadcastChanges(); });
    }
}
