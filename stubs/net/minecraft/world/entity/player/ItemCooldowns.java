// Stand-in for Minecraft's ItemCooldowns (the game is not available here): per-item cooldowns counted in ticks.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.item.Item;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();
    public boolean isOnCooldown(Item item) { return cooldowns.containsKey(item); }
    public void addCooldown(Item item, int ticks) { cooldowns.put(item, ticks); }
    public void tick() { cooldowns.replaceAll((item, ticks) -> ticks - 1); cooldowns.values().removeIf(ticks -> ticks <= 0); }
}
