package media.kitchen.rules.core;

/** The four horizontal directions, with their unit step on x and z. */
public enum Facing {
    NORTH(0, -1), EAST(1, 0), SOUTH(0, 1), WEST(-1, 0);

    public final int dx;
    public final int dz;

    Facing(int dx, int dz) {
        this.dx = dx;
        this.dz = dz;
    }

    /** The horizontal direction from one offset toward another, by its dominant axis. */
    public static Facing between(Offset from, Offset to) {
        int x = to.dx() - from.dx(), z = to.dz() - from.dz();
        if (Math.abs(x) >= Math.abs(z) && x != 0) return x > 0 ? EAST : WEST;
        return z > 0 ? SOUTH : NORTH;
    }
}
