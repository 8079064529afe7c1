// Stand-in for Minecraft's EntityPose (intermediary class_4050), written from this mod's calls.
package net.minecraft;

public enum class_4050 {
}
