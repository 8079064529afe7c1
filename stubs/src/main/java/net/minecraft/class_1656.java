// Stand-in for Minecraft's PlayerAbilities (intermediary class_1656), written from this mod's calls.
package net.minecraft;

public class class_1656 {
    /** Creative mode: items are not used up. */
    public boolean field_7477;

    /** Flying. */
    public boolean field_7479;
}
