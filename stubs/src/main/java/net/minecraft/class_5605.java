// Stand-in for Minecraft's Dilation (intermediary class_5605), written from this mod's calls.
package net.minecraft;

/** How far a box grows on every side, in pixels. */
public final class class_5605 {
    private final float radius;

    public class_5605(float radius) {
        this.radius = radius;
    }

    float radius() {
        return radius;
    }
}
