// Stand-in for Minecraft's SpawnLocation (intermediary class_9168), written from this mod's calls.
package net.minecraft;

public interface class_9168 {
}
