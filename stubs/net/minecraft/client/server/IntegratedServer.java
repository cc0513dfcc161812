// Stand-in for Minecraft's IntegratedServer (the game is not available here): the singleplayer server in the client's process.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
}
