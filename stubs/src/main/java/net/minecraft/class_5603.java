// Stand-in for Minecraft's ModelTransform (intermediary class_5603), written from this mod's calls.
package net.minecraft;

/** A part's rest pose: pivot in pixels, rotation in radians. */
public final class class_5603 {
    /** NONE. */
    public static final class_5603 field_27701 = new class_5603(0f, 0f, 0f, 0f, 0f, 0f);

    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private final float pitch;
    private final float yaw;
    private final float roll;

    private class_5603(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    /** of(pivot, rotation). */
    public static class_5603 method_32091(float pivotX, float pivotY, float pivotZ, float pitch, float yaw, float roll) {
        return new class_5603(pivotX, pivotY, pivotZ, pitch, yaw, roll);
    }

    /** pivot(x, y, z). */
    public static class_5603 method_32090(float pivotX, float pivotY, float pivotZ) {
        return new class_5603(pivotX, pivotY, pivotZ, 0f, 0f, 0f);
    }

    /**
     * These getters are package-private in this stub, so only code in net.minecraft can read the
     * pose, while Minecraft's class exposes these values publicly.
     */
    float pivotX() {
        return pivotX;
    }

    float pivotY() {
        return pivotY;
    }

    float pivotZ() {
        return pivotZ;
    }

    float pitch() {
        return pitch;
    }

    float yaw() {
        return yaw;
    }

    float roll() {
        return roll;
    }
}
