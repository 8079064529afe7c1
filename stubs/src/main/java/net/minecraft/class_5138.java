// Stand-in for Minecraft's StructureAccessor (intermediary class_5138), written from this mod's calls.
package net.minecraft;

public class class_5138 {
}
