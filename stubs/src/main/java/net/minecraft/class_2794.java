// Stand-in for Minecraft's ChunkGenerator (intermediary class_2794), written from this mod's calls.
package net.minecraft;

public abstract class class_2794 {
}
