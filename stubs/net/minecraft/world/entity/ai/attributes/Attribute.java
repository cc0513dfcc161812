// Stand-in for Minecraft's Attribute (the game is not available here): a named value with a default and bounds.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String descriptionId, double defaultValue, double min, double max) {
}
