// Stand-in for Minecraft's RegistryAccess (the game is not available here): the stand-in's registries are global, so this carries nothing.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
