// Stand-in for Minecraft's EquipmentSlot (the game is not available here): hands and armour, with their inventory index.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * OFFHAND has index 0 here; in Minecraft it has 1.
     */
    MAINHAND(0), OFFHAND(0), FEET(0), LEGS(1), CHEST(2), HEAD(3);
    private final int index;
    EquipmentSlot(int index) { this.index = index; }
    public int getIndex() { return index; }
    public boolean isArmor() { return ordinal() >= 2; }
}
