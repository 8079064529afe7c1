// Stand-in for Minecraft's BiomeCoords (intermediary class_5742), written from this mod's calls.
package net.minecraft;

public class class_5742 {
    /** toBlock: the block coordinate of a quart (4-block) coordinate. */
    public static int method_33101(int quart) {
        return quart << 2;
    }
}
