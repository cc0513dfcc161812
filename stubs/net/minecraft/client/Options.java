// Stand-in for Minecraft's Options (the game is not available here): GUI scale (0 = auto) and key mappings.
package net.minecraft.client;

public class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);

    public OptionInstance<Integer> guiScale() {
        return guiScale;
    }
}
