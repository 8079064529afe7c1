// Stand-in for Minecraft's SpawnGroup (intermediary class_1311), written from this mod's calls.
package net.minecraft;

public enum class_1311 {
    field_6294,
    field_6302,
    field_17715;
}
