// Stand-in for Minecraft's Formatting (intermediary class_124), written from this mod's calls.
package net.minecraft;

public enum class_124 {
    field_1056,
    field_1062,
    field_1063,
    field_1065,
    field_1075,
    field_1076,
    field_1080;
}
