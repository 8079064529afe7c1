// Stand-in for Minecraft's SoundCategory (intermediary class_3419), written from this mod's calls.
package net.minecraft;

public enum class_3419 {
    field_15245,
    field_15248,
    field_15251,
    field_15252,
    field_15254,
    field_15256;
}
