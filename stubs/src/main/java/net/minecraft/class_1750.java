// Stand-in for Minecraft's ItemPlacementContext (intermediary class_1750), written from this mod's calls.
package net.minecraft;

public class class_1750 {
}
