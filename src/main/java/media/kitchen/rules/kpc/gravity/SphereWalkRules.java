package media.kitchen.rules.kpc.gravity;

import media.kitchen.rules.core.Vec3;

/**
 * Walking on the surface of a sphere: a character made of two spheres (feet and head) moves in
 * a frame built around the local {@code up} direction and is resolved against solid voxel
 * blocks reported by a {@link SolidQuery}. Includes auto-step, ground snapping and simple
 * planet size / surface band checks.
 */
public final class SphereWalkRules {

    private SphereWalkRules() {}

    /** Tells whether the block at the given integer coordinates is solid. */
    @FunctionalInterface
    public interface SolidQuery {
        boolean solid(int x, int y, int z);
    }

    /** Orthonormal frame around {@code up}. */
    public record Frame(Vec3 up, Vec3 forward, Vec3 right) {}

    /** Body state: position, velocity and whether it stands on solid ground. */
    public record Body(Vec3 pos, Vec3 vel, boolean onGround) {}

    /** Movement tuning values. */
    public record Params(double radius,        // collision sphere radius
                         double centerHeight,  // offset of the lower sphere centre along up
                         double walkSpeed,     // ground acceleration
                         double sprintMul,     // walkSpeed multiplier while sprinting
                         double airControl,    // acceleration while airborne
                         double gravity,       // velocity lost along up per step
                         double jump,          // velocity along up when jumping
                         double groundFriction,// tangential velocity kept per step on ground
                         double airFriction,   // tangential velocity kept per step in the air
                         double maxSpeed,      // tangential speed limit
                         int iterations,       // collision resolve passes
                         double headHeight,    // offset of the upper sphere centre along up
                         double stepUp) {      // auto-step height

        public static final Params DEFAULT =
                new Params(0.4, 0.45, 0.10, 1.3, 0.02, 0.07, 0.46, 0.7, 0.985, 0.55, 4, 1.35, 1.02);
    }

    public static Vec3 sub(Vec3 a, Vec3 b) {
        return new Vec3(a.x() - b.x(), a.y() - b.y(), a.z() - b.z());
    }

    public static double dot(Vec3 a, Vec3 b) {
        return a.x() * b.x() + a.y() * b.y() + a.z() * b.z();
    }

    public static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(a.y() * b.z() - a.z() * b.y(),
                a.z() * b.x() - a.x() * b.z(),
                a.x() * b.y() - a.y() * b.x());
    }

    /** Builds a frame around {@code up}, projecting {@code heading} onto the tangent plane.
     *  If {@code heading} is (almost) parallel to {@code up}, a fixed fallback axis is used. */
    public static Frame frame(Vec3 up, Vec3 heading) {
        Vec3 u = up.normalize();
        Vec3 f = sub(heading, u.scale(dot(heading, u)));
        if (f.length() < 1.0e-4) {
            // The fallback axis is picked to be far from parallel to up, so its projection is
            // never near zero.
            Vec3 any = Math.abs(u.y()) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            f = sub(any, u.scale(dot(any, u)));
        }
        f = f.normalize();
        Vec3 r = cross(f, u).normalize();  // right = forward x up
        return new Frame(u, f, r);
    }

    /** Turns forward/left input into a direction in the frame, clamped to length 1
     *  so diagonal movement is not faster. */
    public static Vec3 rotateInput(Frame f, double forward, double left) {
        // Positive left moves against right, because right is forward x up.
        Vec3 m = f.forward().scale(forward).add(f.right().scale(-left));
        double len = m.length();
        // Inputs shorter than 1 keep their length, so analogue input stays proportional.
        return len < 1.0e-6 ? Vec3.ZERO : (len > 1.0 ? m.scale(1.0 / len) : m);
    }

    /** One movement step: acceleration and friction in the tangent plane, gravity and jump
     *  along {@code up}, collision against solid blocks for both spheres, auto-step,
     *  ground snapping and the ground check.
     *  @param solid solid block query */
    public static Body step(Params p, Body b, Vec3 up, Vec3 wish, boolean jump, boolean sprint,
                            SolidQuery solid) {
        Vec3 u = up.normalize();
        Vec3 vel = b.vel();

        double speed = b.onGround() ? p.walkSpeed() * (sprint ? p.sprintMul() : 1.0) : p.airControl();
        double vn = dot(vel, u);
        Vec3 vt = sub(vel, u.scale(vn));
        vt = vt.scale(b.onGround() ? p.groundFriction() : p.airFriction()).add(wish.scale(speed));
        double vtLen = vt.length();
        // Caps the tangential speed only; speed along up is never limited.
        if (vtLen > p.maxSpeed()) vt = vt.scale(p.maxSpeed() / vtLen);
        // Gravity applies every step, even on ground; a jump replaces the up velocity rather than
        // adding to it.
        vn -= p.gravity();
        if (jump && b.onGround()) vn = p.jump();
        vel = vt.add(u.scale(vn));

        // Velocity is in units per step, added to the position before any collision.
        Vec3 pos = b.pos().add(vel);

        boolean ground = false;
        Vec3 feet = pos.add(u.scale(p.centerHeight()));
        double r = p.radius();
        Vec3 feetBeforeResolve = feet;
        for (int it = 0; it < p.iterations(); it++) {
            boolean resolved = false;
            // With the defaults the head sphere sits 1.35 - 0.45 = 0.9 above the feet sphere.
            double[] sphereOffsets = { 0.0, p.headHeight() - p.centerHeight() };
            for (int sphere = 0; sphere < sphereOffsets.length; sphere++) {
            Vec3 pc = feet.add(u.scale(sphereOffsets[sphere]));
            // Covers every cell the sphere's bounding box touches; floor, unlike a cast, maps -0.3
            // to cell -1.
            int x0 = (int) Math.floor(pc.x() - r);
            int x1 = (int) Math.floor(pc.x() + r);
            int y0 = (int) Math.floor(pc.y() - r);
            int y1 = (int) Math.floor(pc.y() + r);
            int z0 = (int) Math.floor(pc.z() - r);
            int z1 = (int) Math.floor(pc.z() + r);
            for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++) {
                if (!solid.solid(x, y, z)) continue;
                // closest point of the block to the sphere centre
                double qx = clamp(pc.x(), x, x + 1);
                double qy = clamp(pc.y(), y, y + 1);
                double qz = clamp(pc.z(), z, z + 1);
                double ddx = pc.x() - qx, ddy = pc.y() - qy, ddz = pc.z() - qz;
                double d2 = ddx * ddx + ddy * ddy + ddz * ddz;
                if (d2 >= r * r) continue;
                double d = Math.sqrt(d2);
                Vec3 n;
                // A centre inside a block gives no usable normal, so the push is r + 0.0001
                // straight along up.
                if (d < 1.0e-6) { // centre inside the block: push out along up
                    n = u;
                    d = 0.0;
                } else {
                    n = new Vec3(ddx / d, ddy / d, ddz / d);
                }
                // The 0.0001 margin leaves the centre just beyond r, so the strict d2 < r*r test
                // treats this block as cleared in later passes.
                double pen = r - d + 0.0001;
                Vec3 push = n.scale(pen);
                feet = feet.add(push);
                // Moving the centre with the push means later blocks in the same sweep are tested
                // against the corrected position.
                pc = pc.add(push);
                double into = dot(vel, n); // drop the velocity component pointing into the surface
                // Only velocity into the surface is removed; motion away from it or along it is
                // kept.
                if (into < 0) vel = sub(vel, n.scale(into));
                resolved = true;
            }
            }
            // Stops as soon as a pass finds no contact; otherwise it runs up to iterations passes,
            // 4 by default.
            if (!resolved) break;
        }

        // Auto-step: a large sideways push while walking on ground means an obstacle; try to
        // lift by stepUp and, if both spheres fit there, settle back down onto the step.
        Vec3 pushed = sub(feet, feetBeforeResolve);
        // Only the part of the correction across the surface counts, so being pushed up out of the
        // floor on landing never triggers a step.
        double horiz = sub(pushed, u.scale(dot(pushed, u))).length();
        if (horiz > 0.05 && b.onGround() && wish.length() > 0.01) {
            // The lift starts from the unresolved position, so the step keeps the sideways move
            // that the collision pass cancelled.
            Vec3 lifted = feetBeforeResolve.add(u.scale(p.stepUp()));
            if (!overlaps(lifted, u, p, solid) && !overlaps(lifted.add(u.scale(p.headHeight() - p.centerHeight())), u, p, solid)) {
                feet = lifted;
                // Settles down by at most 12 * 0.08 = 0.96 units and stops at the last position
                // that does not overlap.
                for (int k = 0; k < 12; k++) {
                    Vec3 lower = feet.add(u.scale(-0.08));
                    if (overlaps(lower, u, p, solid)) break;
                    feet = lower;
                }
            }
        }

        // Ground snapping: when on ground and not jumping or rising, move down to the surface and
        // remove the downward velocity.
        if (!jump && b.onGround() && dot(vel, u) <= 0.02) {
            for (int k = 0; k < 18; k++) {
                Vec3 lower = feet.add(u.scale(-0.06));
                if (overlaps(lower, u, p, solid)) break;
                feet = lower;
            }
            // Removes only the downward component of velocity; an upward part of up to 0.02 is
            // kept.
            vel = sub(vel, u.scale(Math.min(0.0, dot(vel, u))));
        }

        // Only the feet sphere is probed, 0.08 below, which is less than the step-down increments
        // can leave as a gap.
        ground = overlaps(feet.add(u.scale(-0.08)), u, p, solid);
        pos = sub(feet, u.scale(p.centerHeight()));
        return new Body(pos, vel, ground);
    }

    private static boolean overlaps(Vec3 pc, Vec3 up, Params p, SolidQuery solid) {
        double r = p.radius();
        int x0 = (int) Math.floor(pc.x() - r), x1 = (int) Math.floor(pc.x() + r);
        int y0 = (int) Math.floor(pc.y() - r), y1 = (int) Math.floor(pc.y() + r);
        int z0 = (int) Math.floor(pc.z() - r), z1 = (int) Math.floor(pc.z() + r);
        for (int x = x0; x <= x1; x++)
        for (int y = y0; y <= y1; y++)
        for (int z = z0; z <= z1; z++) {
            if (!solid.solid(x, y, z)) continue;
            double qx = clamp(pc.x(), x, x + 1), qy = clamp(pc.y(), y, y + 1), qz = clamp(pc.z(), z, z + 1);
            double dx = pc.x() - qx, dy = pc.y() - qy, dz = pc.z() - qz;
            if (dx * dx + dy * dy + dz * dz < r * r) return true;
        }
        return false;
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    /** Whether a planet is large enough to walk on: its diameter
     *  ({@code planetRadius * 2}) must be at least {@code minDiameter}. */
    public static boolean walkable(double planetRadius, double minDiameter) {
        return planetRadius * 2 >= minDiameter;
    }

    /** Whether {@code pos} lies in the band around the planet surface, at a distance from the
     *  centre between {@code planetRadius - 1.5} and {@code planetRadius + band}. */
    public static boolean inBand(Vec3 pos, Vec3 planetCenter, double planetRadius, double band) {
        double d = sub(pos, planetCenter).length();
        // The lower bound is a fixed 1.5 below the surface whatever the band.
        return d >= planetRadius - 1.5 && d <= planetRadius + band;
    }
}
