/*
 * Reads and writes an item stack's custom data component as a CompoundTag for lab items.
 */
package dev.helix;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class LabData {
    private LabData() {
    }

    public static CompoundTag read(ItemStack stack) {
        // Returns a copy, so changes must be saved back with write; a stack without custom data
        // yields an empty tag.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static void write(ItemStack stack, CompoundTag data) {
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }

    public static ItemStack with(ItemStack stack, CompoundTag data) {
        write(stack, data);
        return stack;
    }

    public static int contamination(ItemStack stack) {
        return read(stack).getInt("contamination");
    }
}
