// Stand-in for Minecraft's Vec3i (intermediary class_2382), written from this mod's calls.
package net.minecraft;

public class class_2382 {
    private int x;
    private int y;
    private int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves this position in place; only the mutable block position uses it. */
    protected void setCoords(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    public double method_10262(class_2382 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    /** Whether the squared distance to the other position is below the distance squared. */
    public boolean method_19771(class_2382 other, double distance) {
        return method_10262(other) < distance * distance;
    }
}
