// Stand-in for Minecraft's SpreadType (intermediary class_6873), written from this mod's calls.
package net.minecraft;

public enum class_6873 {
    field_36421;
}
