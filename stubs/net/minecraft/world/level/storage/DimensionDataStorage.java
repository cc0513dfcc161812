// Stand-in for Minecraft's DimensionDataStorage (the game is not available here): saved data by name, kept in memory for the server's life.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        @SuppressWarnings("unchecked") T data = (T) cache.computeIfAbsent(name, n -> factory.constructor().get());
        return data;
    }
}
