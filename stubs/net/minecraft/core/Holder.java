// Stand-in for Minecraft's Holder (the game is not available here): a direct reference to a registered value.
package net.minecraft.core;

public interface Holder<T> {
    T value();
    static <T> Holder<T> direct(T value) { return () -> value; }
}
