// Stand-in for Minecraft's Monster (intermediary class_1569), written from this mod's calls.
package net.minecraft;

public interface class_1569 {
}
