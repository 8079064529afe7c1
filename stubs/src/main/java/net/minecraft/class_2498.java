// Stand-in for Minecraft's BlockSoundGroup (intermediary class_2498), written from this mod's calls.
package net.minecraft;

public class class_2498 {
    /** STONE. */
    public static final class_2498 field_11544 = new class_2498();
    /** METAL. */
    public static final class_2498 field_11533 = new class_2498();
    /** GLASS. */
    public static final class_2498 field_11537 = new class_2498();
    /** GRASS. */
    public static final class_2498 field_11535 = new class_2498();

    /** The stand-in's groups carry no distinct sounds: one break and one place event serve them all. */
    private static final class_3414 BREAK = class_3414.method_47908(class_2960.method_60655("stand_in", "block.break"));

    private static final class_3414 PLACE = class_3414.method_47908(class_2960.method_60655("stand_in", "block.place"));

    public class_3414 method_10595() {
        return BREAK;
    }

    public class_3414 method_10598() {
        return PLACE;
    }
}
