// Stand-in for Minecraft's Wolf (the game is not available here): a tameable animal with a vanilla owner.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

public class Wolf extends Animal implements OwnableEntity {
    private UUID owner;
    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }
    public UUID getOwnerUUID() { return owner; }
    public void setOwnerUUID(UUID owner) { this.owner = owner; }
}
