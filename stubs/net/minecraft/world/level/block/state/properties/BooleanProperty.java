// Stand-in for Minecraft's BooleanProperty (the game is not available here).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name, List.of(true, false)); }
    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
}
