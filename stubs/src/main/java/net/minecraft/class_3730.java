// Stand-in for Minecraft's SpawnReason (intermediary class_3730), written from this mod's calls.
package net.minecraft;

public enum class_3730 {
    field_16459,
    field_16465,
    field_16467,
    field_16471,
    field_16472;
}
