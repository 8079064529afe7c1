// Stand-in for Minecraft's TooltipType (intermediary class_1836), written from this mod's calls.
package net.minecraft;

public interface class_1836 {
}
