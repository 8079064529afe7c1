// Stand-in for Minecraft's ClientWorld (intermediary class_638), written from this mod's calls.
package net.minecraft;

/** The client's copy of the world it plays in. */
public class class_638 extends class_1937 {
    public class_638() {
        super(true);
    }
}
