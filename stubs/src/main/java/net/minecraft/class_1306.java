// Stand-in for Minecraft's Arm (intermediary class_1306), written from this mod's calls.
package net.minecraft;

public enum class_1306 {
    field_6183;
}
