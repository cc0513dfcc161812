// Stand-in for Minecraft's MobEffect (the game is not available here).
package net.minecraft.world.effect;

public record MobEffect(String descriptionId) {
}
