package media.kitchen.rules.core;

/** An integer block offset from an origin. */
public record Offset(int dx, int dy, int dz) {

    public static final Offset ZERO = new Offset(0, 0, 0);

    public Offset plus(int x, int y, int z) { return new Offset(dx + x, dy + y, dz + z); }

    public Offset up() { return plus(0, 1, 0); }

    public Offset down() { return down(1); }

    public Offset down(int n) { return plus(0, -n, 0); }

    /** Euclidean distance to another offset. */
    public double dist(Offset o) {
        double x = dx - o.dx, y = dy - o.dy, z = dz - o.dz;
        return Math.sqrt(x * x + y * y + z * z);
    }
}
