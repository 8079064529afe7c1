// Stand-in for Minecraft's Camera (intermediary class_4184), written from this mod's calls.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The view point the world is drawn from: its position, the entity it follows, and its rotation
 * with the three axes derived from it (forward (0,0,1), up (0,1,0) and left (1,0,0), rotated).
 */
public class class_4184 {
    private class_243 pos = class_243.field_1353;

    /** rotation. */
    private final Quaternionf field_21518 = new Quaternionf();
    /** horizontalPlane. */
    private final Vector3f field_18714 = new Vector3f(0, 0, 1);
    /** verticalPlane. */
    private final Vector3f field_18715 = new Vector3f(0, 1, 0);
    /** diagonalPlane. */
    private final Vector3f field_18716 = new Vector3f(1, 0, 0);

    private class_1297 focusedEntity;

    /**
     * update (the camera's setup): follows the entity for this frame. The camera sits at the
     * entity's eyes, turned by its yaw and pitch; the stand-in does not move a detached view back.
     */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
            boolean inverseView, float tickDelta) {
        this.focusedEntity = focusedEntity;
        float yaw = focusedEntity.method_5705(tickDelta);
        float pitch = focusedEntity.method_5695(tickDelta);
        // Yaw 0 is a Y angle of 180 degrees, and pitch is the negated X angle.
        field_21518.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0f);
        new Vector3f(0, 0, 1).rotate(field_21518, field_18714);
        new Vector3f(0, 1, 0).rotate(field_21518, field_18715);
        new Vector3f(1, 0, 0).rotate(field_21518, field_18716);
        class_243 eye = focusedEntity.method_5836(tickDelta);
        method_19327(eye.field_1352, eye.field_1351, eye.field_1350);
    }

    /** setPos. */
    protected void method_19327(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    /** moveBy: along the forward, up and left axes. */
    protected void method_19324(float forwards, float up, float left) {
        method_19327(pos.field_1352 + field_18714.x * forwards + field_18715.x * up + field_18716.x * left,
                pos.field_1351 + field_18714.y * forwards + field_18715.y * up + field_18716.y * left,
                pos.field_1350 + field_18714.z * forwards + field_18715.z * up + field_18716.z * left);
    }

    /** clipToSpace: the stand-in has no blocks to stop at, so the full distance. */
    private float method_19318(float distance) {
        return distance;
    }

    /** getFocusedEntity. */
    public class_1297 method_19331() {
        return focusedEntity;
    }

    /** getRotation. */
    public Quaternionf method_23767() {
        return field_21518;
    }

    /** getDiagonalPlane: the left axis. */
    public Vector3f method_35689() {
        return field_18716;
    }

    /** getPos. */
    public class_243 method_19326() {
        return pos;
    }
}
