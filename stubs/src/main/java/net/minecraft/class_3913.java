// Stand-in for Minecraft's PropertyDelegate (intermediary class_3913), written from this mod's calls.
package net.minecraft;

/** A fixed number of int properties a screen handler reads; the game's is an interface, the stand-in keeps none. */
public class class_3913 {
    public class_3913(int size) {
    }
}
