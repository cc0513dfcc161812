// Stand-in for Minecraft's Attributes (the game is not available here): the attributes Project Helix changes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("generic.max_health", 20, 1, 1024);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("generic.attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("generic.movement_speed", .7, 0, 1024);
    public static final Holder<Attribute> SCALE = of("generic.scale", 1, .0625, 16);
    private Attributes() {}
    private static Holder<Attribute> of(String id, double value, double min, double max) { return Holder.direct(new Attribute("attribute.name." + id, value, min, max)); }
}
