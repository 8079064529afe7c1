// Stand-in for Minecraft's Properties (intermediary class_2741), written from this mod's calls.
package net.minecraft;

public class class_2741 {
    /** LIT. */
    public static final class_2746 field_12548 = class_2746.method_11825("lit");

    /** WATERLOGGED. */
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");

    /** DOUBLE_BLOCK_HALF. */
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);
}
