// Stand-in for Minecraft's ChunkSectionPos (intermediary class_4076), written from this mod's calls.
package net.minecraft;

public class class_4076 extends class_2382 {
    public class_4076(int x, int y, int z) {
        super(x, y, z);
    }

    /** The section coordinate holding a block coordinate. */
    public static int method_18675(int block) {
        return block >> 4;
    }

    /** The lowest block coordinate of a section coordinate. */
    public static int method_18688(int section) {
        return section << 4;
    }
}
