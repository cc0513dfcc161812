// Stand-in for Minecraft's SimpleContainerData (the game is not available here): a plain int array.
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] values;
    public SimpleContainerData(int count) { values = new int[count]; }
    public int get(int index) { return values[index]; }
    public void set(int index, int value) { values[index] = value; }
    public int getCount() { return values.length; }
}
