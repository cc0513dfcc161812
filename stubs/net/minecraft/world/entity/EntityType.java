// Stand-in for Minecraft's EntityType (the game is not available here): a factory, size and base attributes of a kind of entity.
package net.minecraft.world.entity;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Cow> COW = register("cow", Cow::new, .9F, 1.4F, Map.of(Attributes.MAX_HEALTH, 10.0, Attributes.MOVEMENT_SPEED, .2));
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, .6F, .85F, Map.of(Attributes.MAX_HEALTH, 8.0, Attributes.MOVEMENT_SPEED, .3, Attributes.ATTACK_DAMAGE, 4.0));
    public static final EntityType<Player> PLAYER = register("player", null, .6F, 1.8F, Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.MOVEMENT_SPEED, .1, Attributes.ATTACK_DAMAGE, 1.0));
    /**
     * Without a factory, create gives null for items; Minecraft builds an item entity.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null, .25F, .25F, Map.of());

    private final EntityFactory<T> factory;
    private final float width, height;
    /**
     * Base attribute values live on the type here; Minecraft keeps them in a separate default
     * attribute table.
     */
    private final Map<Holder<Attribute>, Double> attributes;
    private EntityType(EntityFactory<T> factory, float width, float height, Map<Holder<Attribute>, Double> attributes) {
        this.factory = factory; this.width = width; this.height = height; this.attributes = attributes;
    }
    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, float w, float h, Map<Holder<Attribute>, Double> attributes) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(factory, w, h, attributes));
    }
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }
    public float width() { return width; }
    public float height() { return height; }
    public Map<Holder<Attribute>, Double> attributes() { return attributes; }
    public Component getDescription() { var id = BuiltInRegistries.ENTITY_TYPE.getKey(this); return Component.translatable("entity." + id.getNamespace() + "." + id.getPath()); }

    public interface EntityFactory<T extends Entity> { T create(EntityType<T> type, Level level); }
}
