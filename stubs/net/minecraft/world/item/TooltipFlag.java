// Stand-in for Minecraft's TooltipFlag (the game is not available here): normal or advanced tooltips.
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL, ADVANCED
}
