package media.kitchen.kpc.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.ParkourStates;
import media.kitchen.kpc.world.GravityWorld;
import media.kitchen.rules.kpc.parkour.ParkourState;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side Gravity view (whole-body roll + camera roll). Pure render-time
 * transforms.
 *
 * <p>The gravity direction is smoothed per entity: a linear blend toward the
 * target (0.08 per call), renormalised, then pulled back toward straight down
 * when it leans past the configured maximum tilt.
 *
 * <p>Dead-zone: below ~0.5° the method returns null and no transform is applied.
 */
public final class GravityTilt {
    private GravityTilt() {}

    /** Per-entity smoothed gravity direction. */
    private static final Map<UUID, Vector3f> SMOOTH = new HashMap<>();
    /** Damped wall-run camera roll — chases the target derived from
     *  ParkourState.titanSide/wallRunning with a short lerp so releases ease
     *  back to level instead of snapping. */
    private static float wallRunRoll = 0f;

    /** The smoothed gravity direction (unit, pointing where "down" is) for
     *  {@code e} this frame, from the {@link GravityWorld} field. null = within
     *  the dead-zone (the caller skips the transform). Call ONCE per frame per
     *  entity: it advances the smoothing state. */
    public static Vector3f gravity(class_1297 e, float partial) {
        class_243 g = GravityWorld.downAt(e.method_37908(), e.method_30950(partial));
        Vector3f target = new Vector3f((float) g.field_1352, (float) g.field_1351, (float) g.field_1350);

        Vector3f cur = SMOOTH.get(e.method_5667());
        if (cur == null) {
            // A new entity starts upright, so the first frames ease in instead of snapping.
            cur = new Vector3f(0f, -1f, 0f);
            SMOOTH.put(e.method_5667(), cur);
        }
        // Slew: lerp toward the raw target, renormalising.
        cur.lerp(target, 0.08f).normalize();

        float maxDeg = (float) KpcSpecHolder.get().gravity().anomaly().tiltMaxDeg();
        // -cur.y is the cosine of the angle to straight down, e.g. y = -0.866 gives 30°. The clamp
        // keeps acos defined when rounding pushes the value past ±1.
        float angle = (float) Math.toDegrees(Math.acos(Math.max(-1f, Math.min(1f, -cur.y))));
        // The smoothing has already advanced even when this returns null.
        if (angle < 0.5f) return null; // dead-zone — vanilla render
        if (angle > maxDeg) {
            // past the cap: pull the frame back toward straight down
            Vector3f down = new Vector3f(0f, -1f, 0f);
            // Angle 60° with a 30° cap gives a factor of 0.5. The capped vector is written back,
            // so the next call smooths from it.
            cur.lerp(down, 1f - maxDeg / angle).normalize();
        }
        // A copy is returned so callers cannot alter the stored state.
        return new Vector3f(cur);
    }

    /** The whole-body roll: world down (0,-1,0) maps to the smoothed gravity
     *  direction. null under the dead-zone or when the feature is off. */
    public static Quaternionf bodyRotation(class_1297 e, float partial) {
        // Both the client preference and the spec flag are required. They are checked before
        // gravity(), so the smoothing does not advance while the feature is off.
        if (!KpcPrefs.gravityTiltBody
                || !KpcSpecHolder.get().gravity().anomaly().tiltBody()) return null;
        Vector3f g = gravity(e, partial); // unit, points where "down" is
        if (g == null) return null;
        // Rotate world "down" (0,-1,0) to the smoothed gravity direction.
        return new Quaternionf().rotationTo(
                0f, -1f, 0f, g.x, g.y, g.z);
    }

    /** Apply the body roll to a pose about the entity's mid-height.
     *  No-op under the dead-zone / when off. */
    public static void applyBody(class_1297 e, float partial, class_4587 pose) {
        Quaternionf q = bodyRotation(e, partial);
        if (q == null) return;
        // Spin about the body's centre so the model stays framed.
        float mid = e.method_17682() * 0.5f;
        pose.method_46416(0f, mid, 0f);
        pose.method_22907(q);
        pose.method_46416(0f, -mid, 0f);
    }

    /** Camera roll in degrees: the wall-run tilt plus the gravity lean.
     *  Returns 0 when neither applies. */
    public static float cameraRoll(class_4184 camera, float partial) {
        class_1297 e = camera.method_19331();
        float roll = 0f;

        // Wall-run tilt: while wall-running, roll the camera away from the wall
        // by the configured degrees, eased in and out.
        if (e instanceof class_1657 p) {
            ParkourState st = ParkourStates.peek(p);
            // titanSide is negated so the camera rolls away from the wall. For example, side 1
            // with 10° configured gives a target of -10°.
            float cfg = (st != null && st.wallRunning())
                    ? -st.titanSide
                      * (float) KpcSpecHolder.get().parkour().shared().titanRun().cameraRollDeg()
                    : 0f;
            // Each call closes 20% of the gap. Easing back from -10° takes about 24 calls to fall
            // under 0.05.
            wallRunRoll += (cfg - wallRunRoll) * 0.2f;
            // Only the output snaps to 0; the stored value keeps decaying.
            roll += Math.abs(wallRunRoll) < 0.05f ? 0f : wallRunRoll;
        }

        // instanceof is false for null, so a null entity skips the block above and stops here.
        if (!KpcPrefs.gravityTiltCamera
                || !KpcSpecHolder.get().gravity().anomaly().tiltCamera()
                || e == null) return roll;
        Vector3f g = gravity(e, partial);
        if (g == null) return roll;
        // Roll = the gravity's sideways lean: dot of the gravity-down onto the
        // camera's world-left axis.
        Vector3f left = camera.method_35689(); // camera's world-left axis
        // Both vectors are unit length, so the dot is the sine of the sideways lean, e.g. 0.5
        // gives 30°.
        float side = g.dot(left); // -1..1
        return roll + (float) Math.toDegrees(Math.asin(Math.max(-1f, Math.min(1f, side))));
    }

    /** Forget an entity's smoothing state (despawn/leave hygiene). */
    public static void forget(UUID id) {
        // Call this when an entity leaves; otherwise its entry stays in the map.
        SMOOTH.remove(id);
    }

    /** The sphere-walk frame rotation for this frame composed with the camera's
     *  own orientation. null when sphere walking is not active. */
    public static Quaternionf sphereOrientation(class_4184 camera, float partial) {
        if (!SphereWalk.active()) return null;
        Quaternionf frame = SphereWalk.frameRotation(partial);
        // compose: frame (sphere basis) ∘ camera orientation
        Quaternionf look = new Quaternionf(camera.method_23767());
        // JOML mul writes into frame. The camera orientation applies first, then the frame.
        return frame.mul(look);
    }

    /** Yaw, pitch and roll in degrees from a quaternion's YXZ Euler angles:
     *  yaw is 180° minus the Y angle, pitch is the negated X angle. */
    public static float[] eulerYXZ(Quaternionf q) {
        // The Euler angles are in radians; they are converted below.
        Vector3f e = q.getEulerAnglesYXZ(new Vector3f());
        // A Y angle of 0 gives a yaw of 180°.
        float yaw = (float) Math.toDegrees(Math.PI - e.y);
        float pitch = (float) Math.toDegrees(-e.x);
        float roll = (float) Math.toDegrees(e.z);
        return new float[] {yaw, pitch, roll};
    }
}
