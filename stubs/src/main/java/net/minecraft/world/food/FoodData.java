// Stand-in for Minecraft's FoodData: only the exhaustion that actions add up.
package net.minecraft.world.food;

public class FoodData {
    private float exhaustionLevel;

    public void addExhaustion(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0f); }
    public float getExhaustionLevel() { return exhaustionLevel; }
}
