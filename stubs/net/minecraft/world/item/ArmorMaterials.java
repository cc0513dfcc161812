// Stand-in for Minecraft's ArmorMaterials (the game is not available here): the one material Project Helix uses.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public final class ArmorMaterials {
    public static final Holder<ArmorMaterial> LEATHER = Holder.direct(new ArmorMaterial("leather"));
    private ArmorMaterials() {}
}
