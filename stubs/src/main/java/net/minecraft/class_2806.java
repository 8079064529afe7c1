// Stand-in for Minecraft's ChunkStatus (intermediary class_2806), written from this mod's calls.
package net.minecraft;

public class class_2806 {
    /** FULL. */
    public static final class_2806 field_12798 = new class_2806();
}
