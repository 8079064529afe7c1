// Stand-in for Minecraft's AnimationHelper (intermediary class_7187), written from this mod's calls.
package net.minecraft;

import org.joml.Vector3f;

/** Builds keyframe values. */
public class class_7187 {
    private class_7187() {
    }

    /** createTranslationalVector(x, y, z) in pixels. */
    public static Vector3f method_41823(float x, float y, float z) {
        return new Vector3f(x, y, z);
    }

    /** createRotationalVector(x, y, z): degrees in, radians kept. */
    public static Vector3f method_41829(float x, float y, float z) {
        return new Vector3f((float) Math.toRadians(x), (float) Math.toRadians(y), (float) Math.toRadians(z));
    }

    /** createScalingVector(x, y, z). */
    public static Vector3f method_41822(double x, double y, double z) {
        return new Vector3f((float) x, (float) y, (float) z);
    }
}
