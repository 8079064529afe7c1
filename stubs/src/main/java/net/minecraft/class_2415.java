// Stand-in for Minecraft's BlockMirror (intermediary class_2415), written from this mod's calls.
package net.minecraft;

public enum class_2415 {
    field_11302;
}
