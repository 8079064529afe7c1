// Stand-in for Minecraft's ItemActionResult (intermediary class_9062), written from this mod's calls.
package net.minecraft;

public enum class_9062 {
    field_47728,
    field_47729,
    field_47731;

    /** success: SUCCESS where the hand swings (the client), CONSUME otherwise. */
    public static class_9062 method_55644(boolean swingHand) {
        return swingHand ? field_47728 : field_47729;
    }
}
