// Stand-in for Minecraft's NbtElement (intermediary class_2520), written from this mod's calls.
package net.minecraft;

public interface class_2520 {
}
