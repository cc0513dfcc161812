// Stand-in for Minecraft's ClientLevel (the game is not available here): the client's side of the level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }
}
