package media.kitchen.rules.kpc.donar;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.DonarSpec;

/**
 * DONAR — the sky-walking jarl what answers any thunderstorm and what favours
 * nobody easy.
 *
 * <p>This class decides WHEN he walks in ({@link #shouldSpawn}), HOW he moves
 * while angered or pleased ({@link #stride}, {@link #turn}, {@link
 * #altitudeTarget}), WHAT he does about it ({@link #choose}, {@link #slamPush},
 * {@link #goatSpawn}), how angry he gets ({@link #advance}), and how a player
 * buys his good side with patient sneaking and bows ({@link #bowStep}).
 *
 * <p>Every random decision takes an injected {@link Rng}, so the sky-walk
 * replays from a seed.
 */
public final class DonarRules {

    private DonarRules() {}

    /** The jarl's mood, as computed by {@link #advance}. */
    public enum Mood { WALKING, ANGERED, FADING }

    // ---- spawning -----------------------------------------------------------

    /**
     * Effective per-check spawn weight at this spot and in this level. 0 means
     * "no", 1 means "the natural rate", above 1 means "more natural". Reads:
     *
     * <ul>
     *   <li>NOT thundering → 0. Donar only walks in a storm.</li>
     *   <li>already {@code maxPerLevel} in the level → 0.</li>
     *   <li>sky island → ×{@link DonarSpec.Spawn#skyIslandWeight}</li>
     *   <li>high ground → ×{@link DonarSpec.Spawn#highGroundWeight}</li>
     *   <li>a rod struck recently within the level → ×{@link
     *       DonarSpec.Spawn#rodStrikeWeight}</li>
     * </ul>
     *
     * @param thundering      whether the level is currently thundering
     * @param presentInLevel  how many Donars are already walking in this level
     * @param skyIsland       this column is over a void/sky island
     * @param spotY           the Y where the spawn would land
     * @param rodStruckRecently a lightning bolt hit a rod in this level recently
     */
    public static double spawnWeight(DonarSpec.Spawn s, boolean thundering, int presentInLevel,
                                     boolean skyIsland, int spotY, boolean rodStruckRecently) {
        // The storm check comes first, so a calm level gives 0 whatever the count or the boosts.
        if (!thundering) return 0.0;
        if (presentInLevel >= s.maxPerLevel()) return 0.0;
        // Boosts multiply, so they compound. For example, a sky island at ×2 with a rod strike at
        // ×3 gives a weight of 6.
        double weight = 1.0;
        if (skyIsland) weight *= s.skyIslandWeight();
        // High ground is inclusive: a spotY equal to highGroundY already gets the boost.
        if (spotY >= s.highGroundY()) weight *= s.highGroundWeight();
        if (rodStruckRecently) weight *= s.rodStrikeWeight();
        return weight;
    }

    /**
     * One spawn roll against {@code chancePerCheck * weight}, capped at 1.
     * Returns false without touching the rng when the weight is zero — a dry
     * spot never draws.
     */
    public static boolean shouldSpawn(DonarSpec.Spawn s, double weight, Rng rng) {
        // Returning before the draw leaves the rng untouched on dry spots, so a seeded replay
        // stays in step with later rolls.
        if (weight <= 0.0) return false;
        // The cap keeps a stacked weight a legal probability. For example, chance 0.4 at weight 3
        // would be 1.2; it is rolled as 1.0, a certain spawn.
        double p = Math.min(1.0, s.chancePerCheck() * weight);
        return rng.chance(p);
    }

    /**
     * True when a lightning rod struck recently enough (within {@link
     * DonarSpec.Spawn#rodStrikeBoostTicks}) that the rod gets credit for
     * drawing him in.
     *
     * @param lastStrikeGameTime game time of the last rod strike, or Long.MIN_VALUE for never
     * @param gameTime           current game time
     */
    public static boolean rodDraws(DonarSpec.Spawn s, long lastStrikeGameTime, long gameTime) {
        // Long.MIN_VALUE means "never struck". Testing it first avoids the overflowing subtraction
        // below.
        if (lastStrikeGameTime == Long.MIN_VALUE) return false;
        long elapsed = gameTime - lastStrikeGameTime;
        // A strike stamped after gameTime gives a negative elapsed and never counts. The window is
        // inclusive at both ends.
        return elapsed >= 0 && elapsed <= s.rodStrikeBoostTicks();
    }

    // ---- the sky-walk head loop ---------------------------------------------

    /**
     * The target Y he holds while walking: the ground under his column plus
     * his configured altitude, clamped to the sky-walk band.
     *
     * @param spawnGroundY the Y of the ground under his walking column
     */
    public static double altitudeTarget(DonarSpec.SkyWalk w, int spawnGroundY) {
        // Only the configured altitude is clamped, not the sum, so the band is always measured
        // from the ground under him.
        double alt = Math.max(w.minAltitude(), Math.min(w.maxAltitude(), w.altitude()));
        return spawnGroundY + alt;
    }

    /**
     * Turn his heading a bit each tick — the limp-walk wander of a drunk jarl.
     * Bounded by {@link DonarSpec.SkyWalk#turnMaxDeg} so he never whips on the
     * spot, and gently biased toward a target bearing when one is supplied (so
     * an angered Donar curves onto his enemy instead of orbiting). The {@code
     * rng} shapes the drift with one draw; {@code biasToward} (a horizontal
     * vector toward the target, or null for free wander) pulls it home.
     *
     * @param headingRad current heading in radians
     * @param biasToward horizontal direction to bend toward, or null
     * @return the new heading
     */
    public static double turn(DonarSpec.SkyWalk w, double headingRad, Vec3 biasToward, Rng rng) {
        double maxTurn = Math.toRadians(w.turnMaxDeg());
        // Exactly one draw is taken per call, with or without a bias. It maps to a spread from
        // -maxTurn to +maxTurn around the current heading.
        double next = headingRad + (rng.nextDouble() * 2.0 - 1.0) * maxTurn;

        // A near-zero horizontal vector has no usable bearing, so he falls back to free wander.
        if (biasToward != null && biasToward.horizontalLength() > 1.0e-6) {
            double want = Math.atan2(biasToward.z(), biasToward.x());
            // Wrapping through atan2(sin, cos) keeps the error within ±π, so he turns the short
            // way round. For example, want 170° and next -170° give -20°, not 340°.
            double diff = Math.atan2(Math.sin(want - next), Math.cos(want - next));
            // Half the remaining error is added on top of the random step. For example, 40° off
            // the bearing gives a 20° correction.
            next += diff * 0.5;
        }
        // The heading is never wrapped; stride only feeds it to cos and sin.
        return next;
    }

    /**
     * His velocity for one tick. Walking he drifts along his heading; angered
     * he charges at chase speed, keeping roughly his keep distance from the
     * target (closing when too far, giving ground when too close). Vertical
     * speed eases toward the altitude target, capped by the climb rate. This
     * method never touches the level.
     *
     * @param headingRad   current heading in radians (used while walking)
     * @param toTarget     horizontal vector from him to the target when angered, or null
     * @param mood         current mood — picks walk speed vs chase speed
     */
    public static Vec3 stride(DonarSpec.SkyWalk w, Mood mood, double headingRad,
                              double y, double altitudeTarget, Vec3 toTarget) {
        // Only ANGERED uses chase speed. FADING moves at stride speed like WALKING.
        boolean angery = mood == Mood.ANGERED;
        double speed = angery ? w.chaseSpeed() : w.strideSpeed();

        double vx, vz;
        // Angered without a target falls through to heading-driven movement, at chase speed.
        if (angery && toTarget != null) {
            double dist = toTarget.horizontalLength();
            // On the target's own column there is no direction to normalise, so he holds still
            // horizontally.
            if (dist < 1.0e-6) {
                vx = 0.0;
                vz = 0.0;
            } else {
                // close in until keep distance, then give a little ground back
                double band = w.keepDistance();
                // There are three zones. For example, with keepDistance 10: at 12 he closes at
                // full speed, at 8 he holds, and at 5 (under 6) he backs off at 0.6 speed.
                double mult = dist > band ? 1.0 : dist < band * 0.6 ? -0.6 : 0.0;
                vx = (toTarget.x() / dist) * speed * mult;
                vz = (toTarget.z() / dist) * speed * mult;
            }
        } else {
            vx = Math.cos(headingRad) * speed;
            vz = Math.sin(headingRad) * speed;
        }

        // ease altitude toward target, capped by climbRate
        double dy = altitudeTarget - y;
        // He moves 8% of the remaining height per tick, clamped to ±climbRate. For example, 10
        // blocks below the target gives 0.8 before the clamp.
        double vy = Math.max(-w.climbRate(), Math.min(w.climbRate(), dy * 0.08));

        return new Vec3(vx, vy, vz);
    }

    /**
     * True when the jarl should take a visual step this tick: only while his
     * horizontal speed is above 0.02, once every {@link
     * DonarSpec.SkyWalk#stepIntervalTicks}.
     */
    public static boolean stepNow(DonarSpec.SkyWalk w, int tick, double horizontalSpeed) {
        // The negated form also treats a NaN speed as standing still.
        if (!(horizontalSpeed > 0.02)) return false;
        // The floor of 1 prevents a modulo by zero. Only exact multiples of the interval step.
        int interval = Math.max(1, w.stepIntervalTicks());
        return tick % interval == 0;
    }

    // ---- mood ---------------------------------------------------------------

    /**
     * Step the mood machine one evaluation. Pure — the caller stores the
     * result and acts on it.
     *
     * <p>Truth table:
     * <ul>
     *   <li>hurtByPlayer → ANGERED. Always.</li>
     *   <li>currently ANGERED + target still alive + fewer than {@link
     *       DonarSpec.Temper#calmAfterTicks} since the fight → ANGERED.</li>
     *   <li>otherwise → WALKING while it thunders, FADING once the storm broke.</li>
     * </ul>
     *
     * @param ticksSinceFight ticks since the last fight
     * @param hadPlayer       the angered target is still alive
     */
    public static Mood advance(DonarSpec.Temper t, Mood current, boolean hurtByPlayer,
                               int ticksSinceFight, boolean hadPlayer, boolean thundering) {
        // Being hit overrides the calm timer and the storm state.
        if (hurtByPlayer) return Mood.ANGERED;
        // Only an already-angered jarl stays angered. The bound is exclusive, so at exactly
        // calmAfterTicks he calms.
        if (current == Mood.ANGERED && hadPlayer && ticksSinceFight < t.calmAfterTicks()) {
            return Mood.ANGERED;
        }
        // Leaving anger drops straight to WALKING or FADING. A storm returning turns FADING back
        // into WALKING.
        return thundering ? Mood.WALKING : Mood.FADING;
    }

    /**
     * True once a Donar that's been FADING has been so for at least {@link
     * DonarSpec.Spawn#despawnGraceTicks}, so the caller should despawn him.
     * Never fires in any other mood.
     */
    public static boolean fadeOut(DonarSpec.Spawn s, Mood mood, int ticksSinceFading) {
        return mood == Mood.FADING && ticksSinceFading >= s.despawnGraceTicks();
    }

    // ---- combat: which move -------------------------------------------------

    /**
     * Pick this tactics cycle's move. Pure, no rng. The priority ladder:
     *
     * <ol>
     *   <li>target inside slam range and the slam is ready → SLAM.</li>
     *   <li>goats enabled and ready, target on the ground and within bolt
     *       range → GOATS.</li>
     *   <li>bolt ready and target within bolt range → BOLT.</li>
     *   <li>otherwise → NONE and let him walk and wait.</li>
     * </ol>
     */
    public static Move choose(DonarSpec s, double targetDistance,
                              boolean boltReady, boolean slamReady,
                              boolean goatsReady, boolean targetOnGround) {
        // The order is the priority: a ready slam in range wins even when the bolt and goats are
        // also ready.
        if (slamReady && targetDistance <= s.slam().triggerRange()) {
            return Move.SLAM;
        }
        // Goats are not gated by boltReady; they borrow only the bolt's range.
        if (s.goats().enabled() && goatsReady && targetOnGround
                && targetDistance <= s.bolt().range()) {
            // goats only go after a grounded target within bolt range
            return Move.GOATS;
        }
        if (boltReady && targetDistance <= s.bolt().range()) {
            return Move.BOLT;
        }
        return Move.NONE;
    }

    /**
     * The slam knockback push for a target at horizontal offset {@code
     * awayFromJarl} from the jarl, as a velocity delta away from him
     * with a fixed lift. Horizontal punch falls off linearly to half at the
     * edge of {@link DonarSpec.Slam#radius}; beyond it there is no push. The
     * distance is floored at 0.5. Pure — the caller applies it to the target.
     */
    public static Vec3 slamPush(DonarSpec.Slam s, Vec3 awayFromJarl) {
        // The 0.5 floor keeps the division finite. A target on his column gets no horizontal push
        // but still gets the full lift, and offsets under 0.5 are pushed proportionally weaker.
        double real = Math.max(0.5, awayFromJarl.horizontalLength());
        if (real > s.radius()) return Vec3.ZERO;
        // For example, with radius 6: at 3 blocks the fall is 0.75, and at 6 it is 0.5.
        double fall = 1.0 - 0.5 * (real / s.radius());
        double mag = s.knockback() * fall;
        // The lift is fixed; it is not scaled by the fall-off.
        return new Vec3(awayFromJarl.x() / real * mag,
                s.lift(),
                awayFromJarl.z() / real * mag);
    }

    /**
     * The slam's damage fall-off — full at the centre, linear to half at the
     * radius edge, zero beyond it.
     */
    public static double slamDamage(DonarSpec.Slam s, double targetDistance) {
        if (targetDistance > s.radius()) return 0.0;
        // For example, damage 10, radius 8 and distance 4 give 7.5. Unlike slamPush, the distance
        // has no floor here.
        return s.damage() * (1.0 - 0.5 * (targetDistance / s.radius()));
    }

    // ---- the goat decoy -----------------------------------------------------

    /**
     * WHERE to drop goat {@code index} of {@code totalCount} — {@code
     * spawnBehindBlocks} past the target along the line from the jarl, fanned
     * sideways 3 blocks apart so they don't stack. Returns the spawn position.
     * Deterministic from the indices, no rng.
     */
    public static Vec3 goatSpawn(DonarSpec.Goats g, Vec3 jarlPos,
                                 Vec3 targetPos, int index, int totalCount) {
        // a direction from the jarl through the target, then out the back
        Vec3 dirToTarget = new Vec3(targetPos.x() - jarlPos.x(), 0.0,
                targetPos.z() - jarlPos.z());
        double mag = dirToTarget.horizontalLength();
        // With the target on the jarl's column there is no bearing; +x is a fixed fallback so
        // placement stays deterministic.
        if (mag < 1.0e-6) {
            dirToTarget = new Vec3(1.0, 0.0, 0.0);
        } else {
            dirToTarget = dirToTarget.scale(1.0 / mag);
        }
        // perpendicular for the fan
        Vec3 side = new Vec3(-dirToTarget.z(), 0.0, dirToTarget.x());
        // Offsets are centred on the line. For example, 3 goats sit at -3, 0 and +3; 2 goats at
        // -1.5 and +1.5.
        double fanOffset = totalCount <= 1 ? 0.0 : (index - (totalCount - 1) / 2.0) * 3.0;
        return targetPos
                .add(dirToTarget.scale(g.spawnBehindBlocks()))
                .add(side.scale(fanOffset));
    }

    /**
     * The charge velocity for one goat — horizontally straight at the target at
     * {@code chargeSpeed}, zero when it is already on top of it. Pure.
     */
    public static Vec3 goatCharge(DonarSpec.Goats g, Vec3 goatPos, Vec3 targetPos) {
        Vec3 d = new Vec3(targetPos.x() - goatPos.x(), 0.0, targetPos.z() - goatPos.z());
        double len = d.horizontalLength();
        // A goat on the target's column gets zero velocity instead of dividing by zero.
        if (len < 1.0e-6) return Vec3.ZERO;
        return new Vec3((d.x() / len) * g.chargeSpeed(), 0.0,
                (d.z() / len) * g.chargeSpeed());
    }

    // ---- the favour arc -----------------------------------------------------

    /**
     * One evaluation of the patience-arc — accumulates bow ticks while the
     * jarl is WALKING and the player sneaks, stays still and stays near; any
     * break resets it. Pure: the caller stores the new tick count.
     *
     * @param sneaking            the player is currently sneaking
     * @param movedSinceLastCheck how far the player moved since the last check;
     *                            more than {@link DonarSpec.Favour#maxMovePerTick}*intervalTicks breaks
     * @param distToJarl          distance to the jarl; beyond {@link DonarSpec.Favour#bowRange} breaks
     * @return next bowTicks (reset to 0 on any break)
     */
    public static int bowStep(DonarSpec.Favour f, int bowTicks, Mood mood,
                              boolean sneaking, double movedSinceLastCheck,
                              double distToJarl, int intervalTicks) {
        // any disqualifier resets the whole arc
        if (mood != Mood.WALKING || !sneaking) return 0;
        // The allowance scales with the check interval. For example, maxMovePerTick 0.05 over 20
        // ticks tolerates 1.0 block, and only moving more breaks the arc.
        if (movedSinceLastCheck > f.maxMovePerTick() * intervalTicks) return 0;
        // out of range == not bowing to him
        if (distToJarl > f.bowRange()) return 0;
        // Adding intervalTicks, not 1, makes the count track real ticks however often the caller
        // checks.
        return bowTicks + intervalTicks;
    }

    /**
     * True when the patience-arc has earned a favour — the player has bowed
     * for {@link DonarSpec.Favour#bowTicks} and the cooldown since the last
     * favour has elapsed (or there was none yet).
     */
    public static boolean favourEarned(DonarSpec.Favour f, int bowTicks,
                                       long lastFavourGameTime, long gameTime) {
        // Nothing is reset here. bowTicks stays at or above the threshold until bowStep breaks the
        // arc.
        if (bowTicks < f.bowTicks()) return false;
        // Long.MIN_VALUE means no favour yet. It is tested first, so the overflowing subtraction
        // is never computed.
        if (lastFavourGameTime == Long.MIN_VALUE) return true;
        return gameTime - lastFavourGameTime >= f.cooldownTicks();
    }

    /** Bolt immunity for {@link DonarSpec.Favour#boltImmunityTicks} after a favour. Pure check. */
    public static boolean boltImmune(DonarSpec.Favour f, long favouredGameTime,
                                     long gameTime) {
        if (favouredGameTime == Long.MIN_VALUE) return false;
        // The window excludes its end. For example, favoured at 1000 with 100 ticks, he is immune
        // through 1099.
        return gameTime - favouredGameTime < f.boltImmunityTicks();
    }

    /** Which combat move {@link #choose} picked. */
    public enum Move { NONE, BOLT, SLAM, GOATS }
}
