// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742), written from this mod's calls.
package net.minecraft;

/** A player as the client sees it: its own or another in the client's world. */
public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world) {
        super(null, world);
    }
}
