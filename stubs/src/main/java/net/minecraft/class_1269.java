// Stand-in for Minecraft's ActionResult (intermediary class_1269), written from this mod's calls.
package net.minecraft;

public enum class_1269 {
    field_5811,
    field_5812,
    field_5814,
    field_21466;

    /** success(swingHand): success on the client, consume on the server. */
    public static class_1269 method_29236(boolean swingHand) {
        return swingHand ? field_5812 : field_21466;
    }
}
