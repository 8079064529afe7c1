// Stand-in for Minecraft's HeightLimitView (intermediary class_5539), written from this mod's calls.
package net.minecraft;

public interface class_5539 {
    /** getBottomY: the stand-in's worlds span the overworld's heights. */
    default int method_31607() {
        return -64;
    }

    /** getTopY: one above the highest buildable block. */
    default int method_31600() {
        return 320;
    }
}
