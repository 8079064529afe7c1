// Stand-in for Minecraft's BlockRotation (intermediary class_2470), written from this mod's calls.
package net.minecraft;

public enum class_2470 {
    field_11467,
    field_11463,
    field_11464,
    field_11465;
}
