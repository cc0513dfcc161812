// Stand-in for Minecraft's Player (the game is not available here): inventory, cooldowns, food and menus of a player.
package net.minecraft.world.entity.player;

import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final String name;
    private boolean shiftKeyDown;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) { super(EntityType.PLAYER, level); this.name = name; }
    public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    public abstract GameType gameMode();
    public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    /**
     * Ignores the source; Minecraft lets damage that bypasses invulnerability, such as the void,
     * hurt creative players.
     */
    public boolean isInvulnerableTo(DamageSource source) { return abilities.invulnerable || isCreative() || isSpectator(); }
    /**
     * Always true; Minecraft refuses teammates when friendly fire is off.
     */
    public boolean canHarmPlayer(Player other) { return true; }
    /**
     * Also runs on the client here; Minecraft adds exhaustion only on the server.
     */
    public void causeFoodExhaustion(float amount) { if (!abilities.invulnerable) foodData.addExhaustion(amount); }
    public void displayClientMessage(Component message, boolean actionBar) {}
    public void tick() { super.tick(); cooldowns.tick(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) { case MAINHAND -> inventory.getSelected(); case OFFHAND -> inventory.offhand.get(0); default -> inventory.armor.get(slot.getIndex()); };
    }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) { case MAINHAND -> inventory.items.set(inventory.selected, stack); case OFFHAND -> inventory.offhand.set(0, stack); default -> inventory.armor.set(slot.getIndex(), stack); }
    }
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - .3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }
    /** NeoForge's menu opening with extra data; only a server player opens menus. */
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {}
    /**
     * Minecraft returns to the player's own inventory menu instead of null.
     */
    public void closeContainer() { containerMenu = null; }
    /** The held item's use on a living creature, as a right click on it. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // Minecraft first lets the entity handle the interaction itself.
        ItemStack stack = getItemInHand(hand);
        return entity instanceof LivingEntity living && !stack.isEmpty() ? stack.getItem().interactLivingEntity(stack, this, living, hand) : InteractionResult.PASS;
    }
}
