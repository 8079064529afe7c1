package media.kitchen.rules.kpc.quests;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.spec.QuestsSpec;

/**
 * Pure rules of a quest item. Its counter is the stack's damage: it starts one short of the full
 * charge, each hit takes points off it, and the quest completes when it reaches zero.
 */
public final class QuestRules {

    private QuestRules() {}

    /** What holding an inactive quest does this tick. */
    public enum Activation { NONE, INSTANT, START }

    /** The item's max damage: the points the chain needs, at least 1. The chain alone decides it. */
    public static int charge(QuestsSpec s, QuestsSpec.Chain c) {
        return Math.max(1, c.points());
    }

    /**
     * An active quest or one not in the main hand does nothing. Otherwise one draw decides:
     * below instantChance it completes at once, below instantChance + startChance it starts.
     */
    public static Activation activate(QuestsSpec.Chain c, boolean alreadyActive, boolean inMainHand, Rng rng) {
        if (alreadyActive || !inMainHand) return Activation.NONE;
        double r = rng.nextDouble();
        if (r < c.instantChance()) return Activation.INSTANT;
        if (r < c.instantChance() + c.startChance()) return Activation.START;
        return Activation.NONE;
    }

    /**
     * Points for one hit: the target's max health over healthPerPoint, rounded and held within
     * min..max. For example 10 health per point gives a 20-health zombie 2 points.
     */
    public static int pointsPerHit(QuestsSpec s, double targetMaxHealth) {
        QuestsSpec.PointsPerHit p = s.pointsPerHit();
        int points = (int) Math.round(targetMaxHealth / p.healthPerPoint());
        return Math.max(p.min(), Math.min(p.max(), points));
    }

    /** The counter after a hit: the stored one less the points, never below 0. */
    public static int afterHit(int storedDamage, int points) {
        return Math.max(0, storedDamage - points);
    }

    /** A counter at 0 (or below) means the quest is done. */
    public static boolean complete(int damage) {
        return damage <= 0;
    }
}
