// Stand-in for Minecraft's VoxelShape (intermediary class_265), written from this mod's calls.
package net.minecraft;

/** The stand-in knows two shapes only: the empty one and the full block. */
public final class class_265 {
    static final class_265 EMPTY = new class_265(true);
    static final class_265 FULL = new class_265(false);

    private final boolean empty;

    private class_265(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty. */
    public boolean method_1110() {
        return empty;
    }
}
