// Stand-in for Minecraft's LocalDifficulty (intermediary class_1266), written from this mod's calls.
package net.minecraft;

public class class_1266 {
}
