// Stand-in for Minecraft's ClientPlayPacketListener (intermediary class_2602), written from this mod's calls.
package net.minecraft;

public interface class_2602 {
}
