// Stand-in for Minecraft's MovementType (intermediary class_1313), written from this mod's calls.
package net.minecraft;

public enum class_1313 {
    field_6308,
    field_6309;
}
