package media.kitchen.kpc.client;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.world.GravityWorld;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.gravity.SphereWalkRules;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_744;
import net.minecraft.class_746;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client driver for sphere walking ({@link KpcPrefs#sphereWalk}). While the
 * local player stands on a walkable planet, its movement is computed by
 * {@link SphereWalkRules} around the planet's up axis and written straight
 * onto the player; the camera frame is rotated onto a smoothed copy of that
 * axis.
 */
public final class SphereWalk {

    /**
     * All state is static, so there is only one walker, and it is always the local player.
     */
    private SphereWalk() {
    }

    /**
     * Set on the first walking tick and cleared only by leave. Both captureInput and frameRotation
     * key off it.
     */
    private static boolean active;

    /** Up axis pointing away from the current planet's center. */
    private static Vec3 up = new Vec3(0, 1, 0);
    /** Eased copy of {@link #up} used for the camera frame. */
    private static Vector3f smoothUp = new Vector3f(0, 1, 0);

    private static SphereWalkRules.Body body;

    /** Movement input taken by {@link #captureInput} and consumed by {@link #tick}. */
    public static float forwardImpulse;
    public static float leftImpulse;
    public static boolean jumping;
    /** The player's sprint state, read each walking tick. */
    public static boolean sprinting;

    public static boolean active() {
        return active;
    }

    /**
     * While {@link #active}, moves the input's forward, sideways and jump
     * values into this class, zeroes them on the input and returns
     * {@code true}.
     */
    public static boolean captureInput(class_744 input) {
        // When not walking, the input is left untouched.
        if (!active) {
            return false;
        }
        forwardImpulse = input.field_3905;
        leftImpulse = input.field_3907;
        jumping = input.field_3904;
        // After copying, the input is zeroed, so these fields are the only place this tick's
        // impulse remains.
        input.field_3905 = 0.0F;
        input.field_3907 = 0.0F;
        input.field_3904 = false;
        return true;
    }

    public static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) {
            // leave returns at once unless active, so calling it on every tick away from a planet
            // costs nothing.
            leave(player);
            return;
        }
        if (!KpcPrefs.sphereWalk || player.method_7325() || player.method_31549().field_7479
                || player.method_5765()) {
            leave(player);
            return;
        }

        GravityWorld.Planet planet = GravityWorld.walkablePlanetAt(mc.field_1687, player.method_19538());
        if (planet == null) {
            leave(player);
            return;
        }

        // This is the unit vector from the player's position toward the planet center. The up axis
        // is its negation.
        Vec3 down = new Vec3(
                planet.center().field_1352 - player.method_23317(),
                planet.center().field_1351 - player.method_23318(),
                planet.center().field_1350 - player.method_23321()
        ).normalize();
        Vec3 targetUp = new Vec3(-down.x(), -down.y(), -down.z());
        // Smoothed, not snapped: the camera axis moves 30% of the way per tick.
        smoothUp.lerp(new Vector3f((float) targetUp.x(), (float) targetUp.y(), (float) targetUp.z()), 0.3f).normalize();
        up = targetUp;
        // Seeded only on entry, from the player's current position and velocity. smoothUp then
        // snaps to the axis, overriding the lerp above, so the camera does not ease in from world
        // up.
        if (!active) {
            active = true;
            body = new SphereWalkRules.Body(
                    new Vec3(player.method_23317(), player.method_23318(), player.method_23321()),
                    new Vec3(player.method_18798().field_1352, player.method_18798().field_1351,
                            player.method_18798().field_1350),
                    false
            );
            player.method_5875(true);
            smoothUp.set((float) up.x(), (float) up.y(), (float) up.z());
        }
        player.field_5960 = true;
        sprinting = player.method_5624();

        class_243 look = lookVector(player);
        Vec3 move = SphereWalkRules.rotateInput(
                SphereWalkRules.frame(targetUp, new Vec3(look.field_1352, look.field_1351, look.field_1350)),
                forwardImpulse,
                leftImpulse
        );
        // Position is re-read from the player each tick, but velocity and ground state carry over
        // from the previous step. The player's own velocity is zeroed below, so body.vel() is the
        // only record of it.
        body = SphereWalkRules.step(
                SphereWalkRules.Params.DEFAULT,
                new SphereWalkRules.Body(
                        new Vec3(player.method_23317(), player.method_23318(), player.method_23321()),
                        body.vel(),
                        body.onGround()
                ),
                targetUp,
                move,
                jumping,
                sprinting,
                (x, y, z) -> !mc.field_1687.method_8320(new class_2338(x, y, z))
                        .method_26220(mc.field_1687, new class_2338(x, y, z)).method_1110()
        );
        player.method_5814(body.pos().x(), body.pos().y(), body.pos().z());
        player.method_18800(0.0, 0.0, 0.0);
        player.method_24830(body.onGround());
        player.field_6017 = 0;
        // Impulses are one-shot. If captureInput does not run before the next tick, that step sees
        // no input.
        forwardImpulse = 0;
        leftImpulse = 0;
        jumping = false;
    }

    private static void leave(class_746 player) {
        if (!active) {
            return;
        }
        active = false;
        if (player != null) {
            player.field_5960 = player.method_7325();
            player.method_5875(false);
        }
        // smoothUp is not reset here. frameRotation resets it once it sees the walk inactive.
        up = new Vec3(0, 1, 0);
    }

    /** Whether {@code entity} is the local player while sphere walking is active. */
    public static boolean isLocalWalker(class_1297 entity) {
        return active && entity != null && entity == LocalPlayerAccess.localPlayer();
    }

    /** The vanilla {@code (pitch, yaw) -> look vector} formula in the world frame. */
    private static class_243 rawLook(class_1297 entity, float partial) {
        float pitch = entity.method_5695(partial);
        float yaw = entity.method_5705(partial);
        // For example, pitch 0 and yaw 0 give (0, 0, 1), and pitch 90 gives (0, -1, 0).
        float f = pitch * (float) (Math.PI / 180.0);
        float g = -yaw * (float) (Math.PI / 180.0);
        float h = (float) Math.cos(g);
        float i = (float) Math.sin(g);
        float j = (float) Math.cos(f);
        float k = (float) Math.sin(f);
        return new class_243(i * j, -k, h * j);
    }

    /** Look vector at full tick, rotated into the walking frame. */
    public static class_243 lookVector(class_746 entity) {
        return viewVector(rawLook(entity, 1f));
    }

    /** Rotates a world-frame vector by {@link #frameRotation}. */
    public static class_243 viewVector(class_243 raw) {
        Quaternionf rotation = frameRotation(1f);
        Vector3f v = new Vector3f((float) raw.field_1352, (float) raw.field_1351, (float) raw.field_1350);
        v.rotate(rotation);
        return new class_243(v.x, v.y, v.z);
    }

    /**
     * The interpolated body position lifted by the eye height along the
     * smoothed up axis.
     */
    public static class_243 eyePosition(class_1297 entity, float partial) {
        // Each axis interpolates from the previous to the current position by partial. For
        // example, partial 0.5 gives the midpoint.
        double ex = class_3532.method_16436(partial, entity.field_6014, entity.method_23317());
        double ey = class_3532.method_16436(partial, entity.field_6036, entity.method_23318());
        double ez = class_3532.method_16436(partial, entity.field_5969, entity.method_23321());
        float eye = entity.method_5751();
        return new class_243(
                ex + smoothUp.x * eye,
                ey + smoothUp.y * eye,
                ez + smoothUp.z * eye
        );
    }

    /**
     * The shortest-arc rotation carrying world up onto the smoothed up axis;
     * identity, with the smoothed axis reset, while not walking.
     */
    public static Quaternionf frameRotation(float partial) {
        if (!active) {
            // Calling this while not walking puts smoothUp back to world up.
            smoothUp.set(0, 1, 0);
            return new Quaternionf();
        }
        // When smoothUp equals world up, this is the identity.
        return new Quaternionf().rotationTo(0, 1, 0, smoothUp.x, smoothUp.y, smoothUp.z);
    }
}
