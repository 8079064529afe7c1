// Stand-in for Minecraft's Chunk (intermediary class_2791), written from this mod's calls.
package net.minecraft;

public abstract class class_2791 {
    private final class_1923 pos;
    private final class_1937 world;

    /** A view of the world's blocks inside one chunk (the stand-in has no chunk storage of its own). */
    public class_2791(class_1923 pos, class_1937 world) {
        this.pos = pos;
        this.world = world;
    }

    /** getBlockEntityPositions. */
    public java.util.Set<class_2338> method_12021() {
        return world.blockEntityPositionsIn(pos);
    }

    /** getBlockEntity. */
    public class_2586 method_8321(class_2338 at) {
        return world.method_8321(at);
    }
}
