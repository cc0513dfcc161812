// Stand-in for Minecraft's LivingEntity (the game is not available here): health, attributes, effects and equipment; no AI or physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new HashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.SCALE, new AttributeInstance(Attributes.SCALE, 1));
        type.attributes().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        health = getMaxHealth();
    }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    /**
     * A missing attribute throws NullPointerException here; Minecraft throws
     * IllegalArgumentException.
     */
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.get(attribute).getValue(); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.clamp(health, 0, getMaxHealth()); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isAlive() { return super.isAlive() && health > 0; }
    /**
     * Always false here; Minecraft honours the invulnerable flag and damage types.
     */
    public boolean isInvulnerableTo(DamageSource source) { return false; }
    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive() || isInvulnerableTo(source) || amount <= 0) return false;
        // Takes the full amount off; Minecraft first applies armour and resistance and skips hits
        // during the hurt cooldown.
        setHealth(health - amount);
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        // Replaces the old instance outright; Minecraft merges the new one into the old, so a
        // longer remaining duration can survive.
        effects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public void tick() {
        super.tick();
        effects.values().removeIf(e -> !e.tick());
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }
    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }
    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) if (slot.isArmor()) armor.add(getItemBySlot(slot));
        return armor;
    }
}
