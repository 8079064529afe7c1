// Stand-in for Minecraft's EntityAttribute (intermediary class_1320), written from this mod's calls.
package net.minecraft;

public class class_1320 {
    /** The value an entity's instance starts at. */
    final double defaultValue;

    protected class_1320(String translationKey, double fallback) {
        this.defaultValue = fallback;
    }

    public double method_6169() {
        return defaultValue;
    }
}
