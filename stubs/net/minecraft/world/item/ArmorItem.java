// Stand-in for Minecraft's ArmorItem (the game is not available here): armour worn in one equipment slot.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final Type type;
    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) { super(properties.stacksTo(1)); this.type = type; }
    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);
        final EquipmentSlot slot;
        Type(EquipmentSlot slot) { this.slot = slot; }
    }
}
