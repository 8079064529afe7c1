// Stand-in for Minecraft's Vec3d (intermediary class_243), written from this mod's calls.
package net.minecraft;

public class class_243 {

    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** Centre of a block position. */
    public static class_243 method_24953(class_2382 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    /** A block position (or direction vector) as a vector. */
    public static class_243 method_24954(class_2382 pos) {
        return new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    public class_243 method_1019(class_243 other) {
        return method_1031(other.field_1352, other.field_1351, other.field_1350);
    }

    public class_243 method_1031(double x, double y, double z) {
        return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
    }

    public class_243 method_1020(class_243 other) {
        return method_1031(-other.field_1352, -other.field_1351, -other.field_1350);
    }

    public class_243 method_1021(double factor) {
        return new class_243(field_1352 * factor, field_1351 * factor, field_1350 * factor);
    }

    public class_243 method_1029() {
        double len = method_1033();
        return len < 1.0E-4 ? field_1353 : new class_243(field_1352 / len, field_1351 / len, field_1350 / len);
    }

    public double method_1026(class_243 other) {
        return field_1352 * other.field_1352 + field_1351 * other.field_1351 + field_1350 * other.field_1350;
    }

    public double method_1027() {
        return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
    }

    public double method_1033() {
        return Math.sqrt(method_1027());
    }

    public double method_1028(double x, double y, double z) {
        double dx = x - field_1352;
        double dy = y - field_1351;
        double dz = z - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_1025(class_243 other) {
        return method_1028(other.field_1352, other.field_1351, other.field_1350);
    }

    public double method_1022(class_243 other) {
        return Math.sqrt(method_1025(other));
    }

    /** Rotated about the vertical axis by the angle in radians. */
    public class_243 method_1024(float angle) {
        // This uses exact Math.cos and Math.sin, while the game goes through its table-based sine,
        // so results can differ in the last decimal places.
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        return new class_243(field_1352 * c + field_1350 * s, field_1351, field_1350 * c - field_1352 * s);
    }

    @Override
    public boolean equals(Object o) {
        // This compares with ==, so 0.0 and -0.0 count as equal and NaN never equals itself. The
        // game's Vec3d compares with Double.compare, which treats both cases the other way.
        return o instanceof class_243 v && v.field_1352 == field_1352 && v.field_1351 == field_1351
                && v.field_1350 == field_1350;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }

    /** The middle of the block's floor. */
    public static class_243 method_24955(class_2382 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    public double method_37268() {
        return field_1352 * field_1352 + field_1350 * field_1350;
    }

    public class_243 method_18805(double x, double y, double z) {
        return new class_243(field_1352 * x, field_1351 * y, field_1350 * z);
    }
}
