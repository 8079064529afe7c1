// Stand-in for Minecraft's EntityDimensions (intermediary class_4048), written from this mod's calls.
package net.minecraft;

public record class_4048(float width, float height, boolean fixed) {

    /** Dimensions that scale with the entity. */
    public static class_4048 method_18385(float width, float height) {
        return new class_4048(width, height, false);
    }
}
