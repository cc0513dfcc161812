// Stand-in for Minecraft's FoodData (the game is not available here): food level and exhaustion.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float exhaustion;
    public int getFoodLevel() { return foodLevel; }
    public void addExhaustion(float amount) {
        exhaustion += amount;
        while (exhaustion >= 4) { exhaustion -= 4; foodLevel = Math.max(0, foodLevel - 1); }
    }
}
