// Stand-in for Minecraft's DoubleBlockHalf (intermediary class_2756), written from this mod's calls.
package net.minecraft;

public enum class_2756 {
    field_12607,
    field_12609;
}
