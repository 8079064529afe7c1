// Stand-in for Minecraft's EntityModelLayers (intermediary class_5602), written from this mod's calls.
package net.minecraft;

/** The game's own model layers that this mod names. */
public class class_5602 {
    /** PLAYER_INNER_ARMOR. */
    public static final class_5601 field_27579 = new class_5601(class_2960.method_60656("player"), "inner_armor");
    /** PLAYER_OUTER_ARMOR. */
    public static final class_5601 field_27580 = new class_5601(class_2960.method_60656("player"), "outer_armor");

    private class_5602() {
    }
}
