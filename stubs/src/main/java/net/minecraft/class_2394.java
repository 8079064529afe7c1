// Stand-in for Minecraft's ParticleEffect (intermediary class_2394), written from this mod's calls.
package net.minecraft;

public interface class_2394 {
}
