// Stand-in for Minecraft's KeyboardInput (intermediary class_743), written from this mod's calls.
package net.minecraft;

/** The movement input read from the keyboard. */
public class class_743 extends class_744 {
    /** tick: reads the movement keys into the input; the stand-in has no keys, so it reads nothing. */
    public void method_3129(boolean slowDown, float slowDownFactor) {
    }
}
