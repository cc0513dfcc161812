/*
 * Holds one recipe: inputs by slot, output alternatives by slot, two integer settings and display
 * notes.
 */
package dev.helix.integration;

import dev.helix.lab.MachineKind;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record LabRecipe(
    String id, MachineKind machine, String title,
    List<ItemStack> inputs, List<List<ItemStack>> outputs,
    int primary, int secondary, String notes) {
}
