// Stand-in for Minecraft's Overlay (the game is not available here): the stand-in never shows one.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
