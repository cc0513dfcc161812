// Stand-in for Minecraft's LootContextParam (the game is not available here).
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
