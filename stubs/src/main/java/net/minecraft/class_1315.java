// Stand-in for Minecraft's EntityData (intermediary class_1315), written from this mod's calls.
package net.minecraft;

public interface class_1315 {
}
