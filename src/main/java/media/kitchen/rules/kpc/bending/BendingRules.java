package media.kitchen.rules.kpc.bending;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.BendingSpec;

/**
 * Pure maths for the other three benders — the earth wielder's lift, the lava wielder's pool, the
 * water wielder's whip and consume — plus the wielding gates they all share (sneak, the ground,
 * the cooldown).
 */
public final class BendingRules {

    private BendingRules() {}

    /** The world a rule is resolved against, as offsets from an origin. */
    public interface BlockView {
        boolean solid(Offset o);
        boolean air(Offset o);
        /** Translation key — a value, not something the rules parse. */
        String translationKey(Offset o);
        /** Whether this block is a water source. */
        default boolean waterSource(Offset o) { return false; }
        /** Is this block a cauldron with water in it? */
        default boolean wetCauldron(Offset o) { return false; }
    }

    // ---- materials ----

    public static boolean earthRule(BendingSpec.EarthRule rule, String translationKey, boolean solid) {
        if (rule.mustBeSolid() && !solid) return false;
        // Matching is by substring, and the first hit wins. An empty substring list never matches.
        for (String s : rule.keySubstrings()) if (translationKey.contains(s)) return true;
        return false;
    }

    private static boolean isEarth(BendingSpec.EarthRule rule, BlockView v, Offset o) {
        return earthRule(rule, v.translationKey(o), v.solid(o));
    }

    /** Whether a block is water the wielder can draw on: a water source, a wet cauldron, or a
     *  translation key containing one of the rule's substrings. */
    public static boolean waterRule(BendingSpec.WaterRule rule, String translationKey,
                                    boolean isWaterSource, boolean isWetCauldron) {
        // Any one of the three sources is enough; the rule's flags only switch the first two on.
        if (rule.matchWaterSource() && isWaterSource) return true;
        if (rule.wetCauldron() && isWetCauldron) return true;
        for (String s : rule.keySubstrings()) if (translationKey.contains(s)) return true;
        return false;
    }

    private static boolean isWater(BendingSpec.WaterRule rule, BlockView v, Offset o) {
        return waterRule(rule, v.translationKey(o), v.waterSource(o), v.wetCauldron(o));
    }

    // ---- the wielding gates ----

    /** True when off cooldown, on the ground if ground is required, and sneaking if sneak is required. */
    public static boolean canWield(boolean requiresGround, boolean requiresSneak,
                                   boolean blockBelowIsAir, boolean sneaking, boolean onCooldown) {
        if (onCooldown) return false;
        // Only air below counts as no ground; any other block does.
        if (requiresGround && blockBelowIsAir) return false; // no ground, the power simply isn't there
        return !requiresSneak || sneaking;
    }

    /** Where do you aim? Straight ahead, at the given reach. */
    public static Offset aimOffset(Vec3 look, double reach) {
        Vec3 n = look.normalize().scale(reach);
        // The casts truncate toward zero. For example, look (0.6, -0.8, 0) at reach 3 gives (1.8,
        // -2.4, 0), which becomes (1, -2, 0).
        return new Offset((int) n.x(), (int) n.y(), (int) n.z());
    }

    /** One block's worth of change, as offsets from the origin. */
    public record Move(Offset from, Offset to) {}

    /** The moves that raise the earth, and the offsets left to clear behind them. */
    public record LiftPlan(List<Move> moves, List<Offset> clear) {
        public boolean isEmpty() { return moves.isEmpty(); }
    }

    /**
     * Find the earth that may move: every non-solid spot in the search sphere standing on solid
     * earth within {@code liftRadius} of the aim point. The two blocks below each spot are raised
     * two blocks, and their old places are listed in {@code clear}.
     */
    public static LiftPlan earthLift(BendingSpec spec, Vec3 look, BlockView view) {
        BendingSpec.EarthWielder ew = spec.earthWielder();
        Offset aim = aimOffset(look, ew.reach());

        List<Offset> chosen = new ArrayList<>();
        for (Offset c : Shapes.sphere(ew.searchRadius(), false)) {
            // A spot must itself be non-solid and must have a solid block directly below it.
            if (view.solid(c) || !view.solid(c.down())) continue;          // open spot, floor below
            // Strictly inside: a spot exactly liftRadius away is skipped.
            if (c.dist(aim) >= ew.liftRadius()) continue;                  // inside the column
            if (!isEarth(spec.earthRule(), view, c.down())) continue;
            chosen.add(c);
        }

        List<Move> moves = new ArrayList<>();
        List<Offset> clear = new ArrayList<>();
        // Each spot yields two moves: c-1 goes to c+1 and c-2 goes to c.
        for (Offset c : chosen) {
            // The top earth block, two up...
            moves.add(new Move(c.down(), c.up()));
            // ...and the block beneath it, two up into the open spot.
            moves.add(new Move(c.down(2), c));
        }
        // The clears are kept separate from the moves; clearing before the moves run would wipe
        // the blocks being moved.
        for (Offset c : chosen) {
            // The two blocks the earth was raised out of.
            clear.add(c.down(2));
            clear.add(c.down(1));
        }
        return new LiftPlan(moves, clear);
    }

    // ---- the lava wielder's pool ----

    /** Which step of its timeline a pool is at on a given tick. */
    public enum PoolPhase { IDLE, WINDUP, IGNITE, RESTORE }

    public static PoolPhase poolPhase(BendingSpec.Pool pool, int tick) {
        // Checks run in order. If igniteAtTick is 1, WINDUP wins; if it equals duration-1, IGNITE
        // wins over RESTORE.
        if (tick == 1) return PoolPhase.WINDUP;
        if (tick == pool.igniteAtTick()) return PoolPhase.IGNITE;
        if (tick == pool.duration() - 1) return PoolPhase.RESTORE;
        return PoolPhase.IDLE;
    }

    /** Every earth block in the pool's sphere, read from {@code viewFromCentreBelow}. */
    public static List<Offset> igniteOffsets(BendingSpec.EarthRule rule, BendingSpec.Pool pool,
                                             BlockView viewFromCentreBelow) {
        List<Offset> out = new ArrayList<>();
        for (Offset o : Shapes.sphere(pool.radius(), true)) {
            if (isEarth(rule, viewFromCentreBelow, o)) out.add(o);
        }
        return out;
    }

    /** Every water block in the cloud's sphere, read from {@code viewFromCentre}. */
    public static List<Offset> waterIgniteOffsets(BendingSpec.WaterRule rule,
                                                  BendingSpec.Pool cloud, BlockView viewFromCentre) {
        List<Offset> out = new ArrayList<>();
        for (Offset o : Shapes.sphere(cloud.radius(), true)) {
            if (isWater(rule, viewFromCentre, o)) out.add(o);
        }
        return out;
    }

    /** The scorched pool when {@code scorchedEarth} is set, else the normal pool. */
    public static BendingSpec.Pool poolFor(BendingSpec spec, boolean scorchedEarth) {
        // When scorched, the lava wielder's scorchedPool replaces the normal pool entirely.
        return scorchedEarth ? spec.lavaWielder().scorchedPool() : spec.lavaWielder().pool();
    }


    // ---- the water wielder's whip: draw ----

    /** The first water found in the search sphere, widened by the Water Magnet level; null if none. */
    public static Offset findConsumableWater(BendingSpec.WaterWielder ww, BendingSpec.WaterRule rule,
                                             int waterMagnetLevel, BlockView view) {
        // For example, base 4, 2 per level and Water Magnet 3 give a radius of 10.
        double radius = ww.consumeSearchRadius()
                + waterMagnetLevel * ww.consumeSearchRadiusPerWaterMagnetLevel();
        for (Offset o : Shapes.sphere(radius, true)) {
            // The result is the first match in the order Shapes.sphere yields offsets.
            if (isWater(rule, view, o) || (rule.wetCauldron() && view.wetCauldron(o))) return o;
        }
        return null;
    }

    // ---- the whip: strike ----

    /** Whip damage scales with the attack damage attribute, and with Sharpness. */
    public static double whipDamage(BendingSpec.WaterWielder ww, int sharpness, double attackDamageAttributeValue) {
        // For example, base 4 + 1.25 × Sharpness 2 + 0.5 × attribute 6 = 9.5.
        return ww.baseDamage() + ww.damagePerSharpness() * sharpness
                + ww.attackDamageAttributeFraction() * attackDamageAttributeValue;
    }

    /** Knockback scale: the per-level factor times the Knockback level. */
    public static double whipKnockbackScale(BendingSpec.WaterWielder ww, int knockbackLevel) {
        // Knockback level 0 gives a scale of 0.
        return ww.knockbackPerLevel() * knockbackLevel;
    }

    /** The water and lava blocks around a struck target. */
    public static List<Offset> whipFrostOffsets(BendingSpec.WaterWielder ww, BendingSpec.WaterRule rule,
                                                BlockView viewFromHitEntity) {
        List<Offset> out = new ArrayList<>();
        for (Offset o : Shapes.sphere(ww.frostRadius(), true)) {
            // Lava is matched by its key alone, whatever the water rule says.
            if (isWater(rule, viewFromHitEntity, o) || viewFromHitEntity.translationKey(o).contains("lava")) {
                out.add(o);
            }
        }
        return out;
    }

    /** Which blocks lie under the whip — a swept ribbon along the look direction. */
    public static List<Offset> whipPath(BendingSpec.WaterWielder ww, Vec3 look) {
        return Shapes.path(look, ww.pathWidth(), ww.pathSteps());
    }
}
