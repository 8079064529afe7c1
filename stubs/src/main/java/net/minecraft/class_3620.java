// Stand-in for Minecraft's MapColor (intermediary class_3620), written from this mod's calls.
package net.minecraft;

public class class_3620 {
    /** DARK_GREEN. */
    public static final class_3620 field_16004 = new class_3620();
    /** IRON_GRAY. */
    public static final class_3620 field_16009 = new class_3620();
}
