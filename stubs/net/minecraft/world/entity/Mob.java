// Stand-in for Minecraft's Mob (the game is not available here): a creature whose AI can be switched off (there is no AI here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
    /** There is no AI here, so mobs stand still either way. */
    public void setNoAi(boolean noAi) {}
}
