// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759), written from this mod's calls.
package net.minecraft;

/** Draws items held by entities; the stand-in draws nothing. */
public class class_759 {
}
