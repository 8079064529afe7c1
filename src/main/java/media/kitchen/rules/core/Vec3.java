package media.kitchen.rules.core;

/** An immutable engine-free 3D vector. */
public record Vec3(double x, double y, double z) {

    public static final Vec3 ZERO = new Vec3(0, 0, 0);

    public Vec3 add(Vec3 o) { return new Vec3(x + o.x, y + o.y, z + o.z); }

    public Vec3 scale(double k) { return new Vec3(x * k, y * k, z * k); }

    public double length() { return Math.sqrt(x * x + y * y + z * z); }

    /** Length in the horizontal plane only. */
    public double horizontalLength() { return Math.sqrt(x * x + z * z); }

    /** The unit vector in this direction; ZERO for a (near) zero vector. */
    public Vec3 normalize() {
        double len = length();
        return len < 1.0e-9 ? ZERO : scale(1.0 / len);
    }

    /** The unit look vector for a pitch and yaw in degrees; a positive pitch looks down. */
    public static Vec3 fromPitchYaw(float pitchDeg, float yawDeg) {
        double p = Math.toRadians(pitchDeg), yw = Math.toRadians(yawDeg);
        double c = Math.cos(p);
        return new Vec3(-Math.sin(yw) * c, -Math.sin(p), Math.cos(yw) * c);
    }
}
