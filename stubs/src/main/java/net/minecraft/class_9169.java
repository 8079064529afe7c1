// Stand-in for Minecraft's SpawnLocationTypes (intermediary class_9169), written from this mod's calls.
package net.minecraft;

public class class_9169 {
    /** UNRESTRICTED. */
    public static final class_9168 field_48742 = new class_9168() { };
    /** IN_WATER. */
    public static final class_9168 field_48743 = new class_9168() { };
    /** ON_GROUND. */
    public static final class_9168 field_48745 = new class_9168() { };
}
