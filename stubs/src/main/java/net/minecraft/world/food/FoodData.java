// Stand-in for Minecraft 26.2: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5f;
    private float exhaustionLevel;
    private int tickTimer;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int food) { foodLevel = food; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturation) { saturationLevel = saturation; }
    public void addExhaustion(float e) { exhaustionLevel = Math.min(exhaustionLevel + e, 40f); }

    /** Exhaustion eats saturation, then food; a well-fed hurt player heals 1 every 80 ticks. */
    public void tick(Player player) {
        if (exhaustionLevel > 4f) {
            exhaustionLevel -= 4f;
            if (saturationLevel > 0f) saturationLevel = Math.max(saturationLevel - 1f, 0f);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // This stub keeps only the 80-tick heal; unlike Minecraft, there is no faster healing at
        // full food with saturation, and no starvation damage at 0 food.
        if (foodLevel >= 18 && player.getHealth() < player.getMaxHealth()) {
            if (++tickTimer >= 80) {
                player.heal(1f);
                addExhaustion(6f);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }
}
