// Stand-in for Minecraft's MathHelper (intermediary class_3532), written from this mod's calls.
package net.minecraft;

public class class_3532 {
    /** floor. */
    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }

    /** sin. */
    public static float method_15374(float value) {
        return (float) Math.sin(value);
    }

    /** cos. */
    public static float method_15362(float value) {
        return (float) Math.cos(value);
    }

    /** clamp(float). */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(int). */
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** lerp(delta, start, end). */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
