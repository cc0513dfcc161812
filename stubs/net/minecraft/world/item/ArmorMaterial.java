// Stand-in for Minecraft's ArmorMaterial (the game is not available here).
package net.minecraft.world.item;

public record ArmorMaterial(String name) {
}
