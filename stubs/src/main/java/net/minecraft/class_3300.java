// Stand-in for Minecraft's ResourceManager (intermediary class_3300), written from this mod's calls.
package net.minecraft;

/** The client's view of its loaded resource packs. */
public interface class_3300 extends class_5912 {
}
