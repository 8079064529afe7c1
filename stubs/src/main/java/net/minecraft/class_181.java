// Stand-in for Minecraft's LootContextParameters (intermediary class_181), written from this mod's calls.
package net.minecraft;

public class class_181 {
    /** BLOCK_ENTITY. */
    public static final class_169<class_2586> field_1228 = new class_169<>(class_2960.method_60656("block_entity"));
}
