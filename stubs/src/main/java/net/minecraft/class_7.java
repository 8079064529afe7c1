// Stand-in for Minecraft's PathNodeType (intermediary class_7), written from this mod's calls.
package net.minecraft;

public enum class_7 {
    field_6;
}
