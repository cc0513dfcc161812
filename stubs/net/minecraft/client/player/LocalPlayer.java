// Stand-in for Minecraft's LocalPlayer (the game is not available here): the client's copy of the player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    // The close "packet": the server player closes its menu; the client closes its own.
    @Override
    public void closeContainer() {
        var server = Minecraft.getInstance().getSingleplayerServer();
        server.execute(() -> server.getPlayerList().getPlayer(getUUID()).doCloseContainer());
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
    }

    @Override
    public GameType gameMode() {
        return Minecraft.getInstance().gameMode.getPlayerMode();
    }
}
