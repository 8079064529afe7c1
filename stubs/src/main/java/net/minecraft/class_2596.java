// Stand-in for Minecraft's Packet (intermediary class_2596), written from this mod's calls.
package net.minecraft;

public interface class_2596<T> {
}
