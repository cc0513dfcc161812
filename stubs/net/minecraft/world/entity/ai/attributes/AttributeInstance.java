// Stand-in for Minecraft's AttributeInstance (the game is not available here): a base value with modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's AttributeInstance, which starts from the attribute's default, caches its
 * value and tells its owner of changes, this stub takes its base from the constructor, has no
 * change callback and recomputes getValue on every call.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double base;
    public AttributeInstance(Holder<Attribute> attribute, double base) { this.attribute = attribute; this.base = base; }
    public AttributeModifier getModifier(ResourceLocation id) { return modifiers.get(id); }
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public void removeModifier(ResourceLocation id) { modifiers.remove(id); }
    /** base + ADD_VALUE, times (1 + sum of ADD_MULTIPLIED_BASE), times each (1 + ADD_MULTIPLIED_TOTAL), within the attribute's bounds. */
    public double getValue() {
        double value = base, multiplier = 1;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) multiplier += m.amount();
        value *= multiplier;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1 + m.amount();
        return Math.clamp(value, attribute.value().min(), attribute.value().max());
    }
}
