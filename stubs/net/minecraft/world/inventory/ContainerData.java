// Stand-in for Minecraft's ContainerData (the game is not available here): int values a menu shares with the client.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);
    void set(int index, int value);
    int getCount();
}
