// Stand-in for Minecraft's Stats (intermediary class_3468), written from this mod's calls.
package net.minecraft;

public class class_3468 {
    /** INTERACT_WITH_FURNACE. */
    public static final class_2960 field_15379 = class_2960.method_60656("interact_with_furnace");
}
