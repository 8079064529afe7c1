package media.kitchen.rules.kpc.bending;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.BendingSpec;

/**
 * Pure motion maths for the firebender's flame: the steering step (homing, turn rate, serpentine
 * sway), the neck, and the grow/retract timeline.
 */
public final class FlameRules {

    private FlameRules() {}

    private static final Vec3 UP = new Vec3(0, 1, 0);

    /** Result of one steering step. */
    public record Steer(Vec3 pos, Vec3 heading, double speedUsed) {}

    /**
     * One step of the flame-ball: turn {@code heading} toward the cursor aim by no more than the
     * turn-rate cap, add a sinusoidal weave whose strength scales with the cursor distance
     * (point-blank cursor -> the ball hovers; far -> it lances straight), advance by the step
     * length, and clamp to the hand-distance cap so it can't outrun the "whip" rule.
     * serpentineRate is radians per tick; amplitude is a fraction of a block.
     */
    public static Steer steer(BendingSpec.Flame f, Vec3 pos, Vec3 heading, Vec3 hand, Vec3 aim,
                              double extension, boolean redirect, int tick) {
        double turn = redirect ? f.redirectTurnRadPerTick() : f.turnRadPerTick();
        // A redirect changes both the turn cap and the speed.
        double speed = f.speed() * (redirect ? f.redirectSpeedMul() : 1.0);

        // Homing: rotate heading toward aim by at most `turn` rad.
        Vec3 want = sub(aim, pos);
        double dist = want.length();
        // Cursor on top of the ball: no direction to follow, so keep the current heading
        // (or +Z if there is none) instead of normalizing a zero vector.
        Vec3 wantN = dist < 1e-6 ? (heading.length() < 1e-6 ? new Vec3(0, 0, 1) : heading)
                : want.normalize();
        // With no heading yet, the ball adopts the aim direction, so the first step points
        // straight at the cursor.
        Vec3 h = heading.length() < 1e-6 ? wantN : heading.normalize();
        Vec3 nh = rotateToward(h, wantN, turn);

        // Serpentine: perpendicular offset along a rotating sine; amplitude eases to zero as
        // the cursor nears (dist < 2) — hover when close, lance when far.
        Vec3 side = cross(nh, UP);
        // A vertical heading is parallel to UP and gives a zero cross product, so the X axis is
        // used instead.
        if (side.length() < 1e-6) side = cross(nh, new Vec3(1, 0, 0));
        side = side.normalize();
        // For example, a cursor 1 block away halves the sway, and 2 or more blocks gives full
        // sway.
        double hover = Math.min(1.0, dist / 2.0);
        double sway = Math.sin(tick * f.serpentineRate())
                * f.serpentineAmplitude() * hover * (redirect ? 0.3 : 1.0);

        // Advance: at most `speed`, at least 15% of the base speed, otherwise 45% of the distance.
        double step = Math.min(speed, Math.max(f.speed() * 0.15, dist * 0.45));
        // The sway is scaled by 0.12 before it is added sideways.
        Vec3 np = pos.add(nh.scale(step)).add(side.scale(sway * 0.12));

        // Whip rule: hard cap the distance from the hand (can't lob a fireball across the map).
        double maxLen = Math.max(0.5, f.maxLength() * clamp01(extension));
        Vec3 fromHand = sub(np, hand);
        if (fromHand.length() > maxLen)
            np = hand.add(fromHand.normalize().scale(maxLen));

        // speedUsed is the forward step only; it ignores the sway and the hand cap.
        return new Steer(np, nh, step);
    }

    /**
     * The ball's recent positions, truncated to {@code maxLength} of path, resampled into
     * {@code segments} neck segments spaced {@code segmentLength} apart and ending at the hand so
     * the line is continuous. {@code pathNewestFirst}: newest at index 0, oldest at the end.
     * Returns positions from the hand to the head (result.get(0) == hand).
     */
    public static List<Vec3> neck(List<Vec3> pathNewestFirst, Vec3 hand,
                                  int segments, double segmentLength, double maxLength) {
        // Walk the path polyline, truncating at the length cap.
        List<Vec3> poly = new ArrayList<>();
        // Path length left before the neck is cut off.
        double budget = maxLength;
        Vec3 last = null;
        for (Vec3 p : pathNewestFirst) {
            if (last == null) { poly.add(p); last = p; continue; }
            double d = sub(p, last).length();
            // Repeated points add no length and would normalise a zero vector.
            if (d < 1e-6) continue;
            // The final piece is shortened to exactly the remaining budget, and the walk stops
            // there.
            if (d > budget) { poly.add(last.add(sub(p, last).normalize().scale(budget))); budget = 0; break; }
            poly.add(p); budget -= d; last = p;
        }
        // An empty path gives a poly of [hand, hand].
        if (poly.isEmpty()) poly.add(hand);
        // Appended past the cap, so the polyline can be longer than maxLength.
        poly.add(hand); // anchor the tail at the hand so the neck is continuous

        // Resample: segments+1 points spaced segmentLength of arc length apart,
        // measured from the head toward the hand.
        List<Vec3> headFirst = new ArrayList<>(segments + 1);
        // poly[0] = head (newest), poly[last] = hand.
        headFirst.add(poly.get(0));
        // parametric walk along poly
        int seg = 0; double along = 0.0;
        for (int i = 1; i <= segments; i++) {
            double target = i * segmentLength;
            // advance `along` until it crosses `target`
            while (seg < poly.size() - 1) {
                double len = sub(poly.get(seg + 1), poly.get(seg)).length();
                if (along + len >= target) break;
                along += len; seg++;
            }
            // Once the arc runs out, the remaining points pile up on the hand.
            if (seg >= poly.size() - 1) { headFirst.add(poly.get(poly.size() - 1)); continue; }
            Vec3 a = poly.get(seg), b = poly.get(seg + 1);
            double len = sub(b, a).length();
            double t = len < 1e-6 ? 0 : (target - along) / len;
            headFirst.add(a.add(sub(b, a).scale(Math.max(0, Math.min(1, t)))));
        }
        // ensure last is the hand
        headFirst.set(headFirst.size() - 1, hand);

        // Reverse so the hand comes first.
        List<Vec3> out = new ArrayList<>(headFirst.size());
        for (int i = headFirst.size() - 1; i >= 0; i--) out.add(headFirst.get(i));
        return out;
    }

    /** The heat rule whose {@code from} matches {@code blockId}, or null. */
    public static BendingSpec.HeatRule heatRule(BendingSpec.Flame f, String blockId) {
        for (BendingSpec.HeatRule r : f.heat())
            if (r.from().equals(blockId)) return r;
        return null;
    }

    // ---- cooldown: scales with held time ----

    /**
     * Cooldown after {@code heldTicks} of holding: grows with how long it was held, floored at
     * the staff's minimum cooldown.
     */
    public static int cooldownAfter(BendingSpec.FireStaff s, int heldTicks) {
        // cooldownPerSecondHeld is per second, so 60 ticks held at 10 per second gives 30 ticks.
        return Math.max(s.minCooldown(), (int) Math.round(heldTicks * s.cooldownPerSecondHeld() / 20.0));
    }

    /**
     * Normalized flame length this tick. The flame grows 0->1 over extendTicks; while retracting
     * ({@code retractingTicks > 0}) it shrinks toward 0 over retractTicks.
     */
    public static double extension(BendingSpec.Flame f, int age, int retractingTicks) {
        // An extendTicks of 0 or less is treated as 1, which avoids dividing by zero.
        double grown = Math.min(1.0, (double) age / Math.max(1, f.extendTicks()));
        if (retractingTicks <= 0) return grown;
        // For example, full growth with 5 of 10 retract ticks gives 0.5. Past retractTicks, the
        // result is held at 0.
        return Math.max(0, grown * (1.0 - (double) retractingTicks / Math.max(1, f.retractTicks())));
    }

    // ---- minimal vector math ----

    public static Vec3 sub(Vec3 a, Vec3 b) { return new Vec3(a.x() - b.x(), a.y() - b.y(), a.z() - b.z()); }
    public static double dot(Vec3 a, Vec3 b) { return a.x() * b.x() + a.y() * b.y() + a.z() * b.z(); }

    public static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(
                a.y() * b.z() - a.z() * b.y(),
                a.z() * b.x() - a.x() * b.z(),
                a.x() * b.y() - a.y() * b.x());
    }

    /** Rotate unit-ish vector {@code from} toward {@code to} by at most {@code maxRad} radians. */
    public static Vec3 rotateToward(Vec3 from, Vec3 to, double maxRad) {
        // Rounding can push the dot product just past ±1, where acos returns NaN.
        double c = Math.max(-1, Math.min(1, dot(from, to)));
        double ang = Math.acos(c);
        // This returns {@code to} as given, so it is a unit vector only if the caller passed one.
        if (ang <= maxRad) return to;
        Vec3 axis = cross(from, to);
        // When from and to are opposite, any perpendicular axis works; the X axis is used when
        // from is near vertical.
        if (axis.length() < 1e-6) axis = cross(from, Math.abs(from.y()) < 0.9 ? UP : new Vec3(1, 0, 0));
        axis = axis.normalize();
        double cs = Math.cos(maxRad), sn = Math.sin(maxRad);
        // Rodrigues: v cos + (k x v) sin + k (k.v)(1-cos)
        Vec3 term1 = from.scale(cs);
        Vec3 term2 = cross(axis, from).scale(sn);
        Vec3 term3 = axis.scale(dot(axis, from) * (1 - cs));
        // Normalising here stops length drift from building up over repeated steps.
        return term1.add(term2).add(term3).normalize();
    }

    private static double clamp01(double v) { return Math.max(0, Math.min(1, v)); }
}
