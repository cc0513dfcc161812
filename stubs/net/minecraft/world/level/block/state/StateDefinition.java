// Stand-in for Minecraft's StateDefinition (the game is not available here): only its Builder, which collects a block's properties.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private StateDefinition() {}
    public static class Builder<O, S> {
        public final List<Property<?>> properties = new ArrayList<>();
        public Builder<O, S> add(Property<?>... added) { properties.addAll(Arrays.asList(added)); return this; }
    }
}
