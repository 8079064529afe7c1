// Stand-in for Minecraft's LightType (intermediary class_1944), written from this mod's calls.
package net.minecraft;

public enum class_1944 {
    field_9282,
    field_9284;
}
