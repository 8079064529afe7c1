// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636), written from this mod's calls.
package net.minecraft;

/** Sends the local player's interactions to the server; the stand-in has no connection, so nothing is sent. */
public class class_636 {
    /** attackEntity. */
    public void method_2918(class_1657 player, class_1297 target) {
    }
}
