// Stand-in for Minecraft's MouseHandler (the game is not available here): the cursor position in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double xpos, ypos;

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }
}
