// Stand-in for Minecraft's OwnableEntity (the game is not available here): a creature with a vanilla owner.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID getOwnerUUID();
}
