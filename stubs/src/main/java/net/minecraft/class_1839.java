// Stand-in for Minecraft's UseAction (intermediary class_1839), written from this mod's calls.
package net.minecraft;

public enum class_1839 {
    field_8947,
    field_8949,
    field_8951,
    field_8952,
    field_8953;
}
