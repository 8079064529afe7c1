// Stand-in for Minecraft's Input (intermediary class_744), written from this mod's calls.
package net.minecraft;

/** The local player's movement input for the current tick. */
public class class_744 {
    /** movementSideways. */
    public float field_3907;
    /** movementForward. */
    public float field_3905;
    /** jumping. */
    public boolean field_3904;
    /** sneaking. */
    public boolean field_3903;
}
