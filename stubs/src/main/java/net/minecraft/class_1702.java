// Stand-in for Minecraft's HungerManager (intermediary class_1702), written from this mod's calls.
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;

    public int method_7586() {
        return foodLevel;
    }

    /** Exhaustion gathered by the player's actions. */
    private float exhaustion;

    /** addExhaustion. */
    public void method_7583(float exhaustion) {
        this.exhaustion = Math.min(this.exhaustion + exhaustion, 40.0f);
    }

    /** getExhaustion. */
    public float method_35219() {
        return exhaustion;
    }

    /** Sets the food level (the game's setFoodLevel). */
    public void method_7580(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
