// Stand-in for Minecraft's TrackedDataHandler (intermediary class_2941), written from this mod's calls.
package net.minecraft;

/** The value type of a tracked data entry; the stand-in only needs it as a type tag. */
public class class_2941<T> {
}
