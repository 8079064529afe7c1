// Stand-in for Minecraft's PistonBehavior (intermediary class_3619), written from this mod's calls.
package net.minecraft;

public enum class_3619 {
    field_15971;
}
