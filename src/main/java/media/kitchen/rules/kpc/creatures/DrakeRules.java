package media.kitchen.rules.kpc.creatures;

import media.kitchen.rules.spec.CreaturesSpec;

/**
 * The drake's growth curve, bond with players and casting reserve. Pure functions of the spec
 * and the drake's stored state; the entity applies the results.
 */
public final class DrakeRules {

    private DrakeRules() {}

    /** Life stages in order; later stages compare greater by ordinal. */
    public enum Stage { EGG, HATCHLING, JUVENILE, ADULT }

    /** Bond levels in order of trust; persisted by name. */
    public enum Bond { WILD, WARY, BONDING, TAMED }

    /** What happened between the drake and a player (or, for TIME, just time passing). */
    public enum Event { TIME, APPROACH, FEED, GIFT, HARM }

    /** The bond after an event, with the trust (0..1) it was derived from. */
    public record BondState(Bond bond, double trust) {
    }

    /** A drake's stage and its multipliers on the base attributes and body size. */
    public record Growth(Stage stage, double hpMul, double damageMul, double speedMul, double sizeMul) {
    }

    /**
     * Stage and multipliers at an age. The egg lasts {@code eggTicks}; after it, time runs at a
     * maturation rate between {@code maturationSlow} (gene 0) and {@code maturationFast} (gene 1)
     * through {@code hatchlingTicks} as a hatchling and {@code juvenileTicks} as a juvenile, then
     * the drake is adult.
     *
     * <p>Within a stage, size grows from the stage's size to its fraction of the next stage's
     * size, and the stat progress from the previous stage's value to this one's (0 → statEggMax →
     * statHatchlingTo → statJuvenileTo → 1 as an adult). The early-growth gene starts the egg
     * and hatchling stages that far along (0 none, 1 at the stage's end). Health, damage and
     * speed take the stat progress, each floored by its own floor.
     */
    public static Growth growth(CreaturesSpec.Growth g, long ageTicks, double maturationRate, double earlyGrowth) {
        double early = clamp01(earlyGrowth);
        Stage stage;
        double p;
        if (ageTicks < g.eggTicks()) {
            stage = Stage.EGG;
            p = progress(ageTicks, g.eggTicks());
        } else {
            double rate = g.maturationSlow() + (g.maturationFast() - g.maturationSlow()) * clamp01(maturationRate);
            // Rate 1.5 makes 1000 ticks out of the egg count as 1500.
            double t = (ageTicks - g.eggTicks()) * Math.max(0.0, rate);
            if (t < g.hatchlingTicks()) {
                stage = Stage.HATCHLING;
                p = progress(t, g.hatchlingTicks());
            } else if (t < g.hatchlingTicks() + g.juvenileTicks()) {
                stage = Stage.JUVENILE;
                p = progress(t - g.hatchlingTicks(), g.juvenileTicks());
            } else {
                stage = Stage.ADULT;
                p = 1.0;
            }
        }
        if (stage == Stage.EGG || stage == Stage.HATCHLING) p = early + (1.0 - early) * p;

        double size, stat;
        switch (stage) {
            case EGG -> {
                size = lerp(g.sizeEgg(), g.sizeHatchling() * g.eggSizeFrac(), p);
                stat = lerp(0.0, g.statEggMax(), p);
            }
            case HATCHLING -> {
                size = lerp(g.sizeHatchling(), g.sizeJuvenile() * g.hatchlingSizeFrac(), p);
                stat = lerp(g.statEggMax(), g.statHatchlingTo(), p);
            }
            case JUVENILE -> {
                size = lerp(g.sizeJuvenile(), g.sizeAdult() * g.juvenileSizeFrac(), p);
                stat = lerp(g.statHatchlingTo(), g.statJuvenileTo(), p);
            }
            default -> {
                size = g.sizeAdult();
                stat = 1.0;
            }
        }
        return new Growth(stage, Math.max(g.hpFloor(), stat), Math.max(g.damageFloor(), stat),
                Math.max(g.speedFloor(), stat), size);
    }

    /**
     * Trust after an event: its weight is added (HARM always takes its weight off, whatever its
     * sign in the file) and the result is clamped to 0..1. The bond follows the trust: TAMED at
     * {@code tameThreshold}, BONDING at {@code bondingAt}, WARY at {@code waryAt}, WILD below. A
     * tamed drake stays TAMED until its trust falls below {@code bondingAt}, so one stray blow at
     * the threshold does not break the tame.
     */
    public static BondState advance(CreaturesSpec.Bond spec, Bond current, Event e, double trust) {
        double w = switch (e) {
            case TIME -> spec.time();
            case APPROACH -> spec.approach();
            case FEED -> spec.feed();
            case GIFT -> spec.gift();
            case HARM -> -Math.abs(spec.harm());
        };
        double t = clamp01(trust + w);
        Bond b;
        if (t >= spec.tameThreshold() || (current == Bond.TAMED && t >= spec.bondingAt())) b = Bond.TAMED;
        else if (t >= spec.bondingAt()) b = Bond.BONDING;
        else if (t >= spec.waryAt()) b = Bond.WARY;
        else b = Bond.WILD;
        return new BondState(b, t);
    }

    /** The casting reserve after {@code ticks} of regeneration, capped at {@code maxCharge}. */
    public static double regen(CreaturesSpec.Cast c, double charge, int ticks) {
        // A reserve already above the cap is brought down to it.
        return Math.min(c.maxCharge(), charge + c.chargeRegenPerTick() * ticks);
    }

    /** Whether the reserve covers the element's cost and its cooldown has run out. */
    public static boolean canCast(CreaturesSpec.Element el, double charge, int ticksSinceLastCast) {
        return charge >= el.chargeCost() && ticksSinceLastCast >= el.cooldown();
    }

    /**
     * A cast's damage: the element's potency over the potency per damage point, scaled by the
     * growth's damage multiplier. Potency 12 at 4 per damage and multiplier 0.5 gives 1.5.
     */
    public static double castDamage(CreaturesSpec.Drake d, CreaturesSpec.Element el, double damageMul) {
        double per = d.cast().potencyPerDamage();
        // A potency per damage of 0 or less deals nothing rather than dividing by zero.
        return per > 0 ? el.potency() / per * damageMul : 0.0;
    }

    /** Fraction of a stage passed, 0..1; a stage of 0 ticks counts as passed. */
    private static double progress(double t, double length) {
        return length > 0 ? clamp01(t / length) : 1.0;
    }

    private static double lerp(double a, double b, double p) {
        return a + (b - a) * p;
    }

    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }
}
