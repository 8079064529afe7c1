// Stand-in for Minecraft's GameOptions (intermediary class_315), written from this mod's calls.
package net.minecraft;

/** The client's own settings; this mod keeps its settings elsewhere and reads none of these. */
public class class_315 {
}
