// Stand-in for Minecraft's DataComponentType (the game is not available here): a named item component with its NBT form.
package net.minecraft.core.component;

import java.util.function.Function;
import net.minecraft.nbt.Tag;

public record DataComponentType<T>(String name, Function<T, Tag> write, Function<Tag, T> read) {
}
