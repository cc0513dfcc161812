// Stand-in for Minecraft's MenuType (the game is not available here): creates the client side of a menu from its opening data.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;
    public MenuType(IContainerFactory<T> factory) { this.factory = factory; }
    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf data) { return factory.create(id, inventory, data); }
}
