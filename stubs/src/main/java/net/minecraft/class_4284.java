// Stand-in for Minecraft's DataFixTypes (intermediary class_4284), written from this mod's calls.
package net.minecraft;

public enum class_4284 {
    field_45082;
}
