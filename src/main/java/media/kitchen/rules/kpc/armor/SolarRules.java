package media.kitchen.rules.kpc.armor;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Rng;
import media.kitchen.rules.spec.ArmorSpec;

/** Pure maths for the Solarwear — charge, the low-gravity blend, light, and the fire ring. */
public final class SolarRules {

    private SolarRules() {}

    /** One step of the per-player charge meter, clamped to [0,1]. */
    public static double charge(ArmorSpec.Charge c, double prev, boolean wearing, boolean inBand) {
        // Taking the set off drains at unwornPerTick whether or not the wearer is in the band.
        double v = prev;
        if (!wearing) v -= c.unwornPerTick();
        else if (inBand) v += c.upPerTick();
        else v -= c.downPerTick();
        return Math.max(0.0, Math.min(1.0, v));
    }

    /**
     * How strong the set is right now: 0 below {@code minCharge}, rising linearly to 1 at a full
     * meter; scaled by how much of the set is actually worn ({@code pieces} of 4), so half the set
     * is half the effect.
     */
    public static double strength(double minCharge, double charge, int pieces) {
        if (pieces <= 0) return 0;
        // minCharge is clamped to [0, 0.999], so span is at least 0.001 and the division below
        // never divides by zero.
        double span = 1.0 - Math.min(0.999, Math.max(0.0, minCharge));
        double s = (charge - minCharge) / span;
        // For example, minCharge 0.2 and charge 0.6 give (0.4 / 0.8) = 0.5; with 2 pieces the
        // result is 0.25.
        s = Math.max(0.0, Math.min(1.0, s));
        // More than four pieces counts as four.
        return s * Math.min(4, pieces) / 4.0;
    }

    /** Deltas to apply over vanilla defaults; {@code null} is returned when no low gravity applies. */
    public record LowGravityMods(double gravityAdd, double jumpAdd, double fallDamageAdd,
            double safeFallAdd) {}

    public static LowGravityMods lowGravity(ArmorSpec.LowGravity lg, double charge, int pieces,
            boolean inBand) {
        if (lg == null || !lg.enabled()) return null;
        if (lg.needsLightBand() && !inBand) return null;
        double s = strength(lg.minCharge(), charge, pieces);
        if (s <= 0) return null;
        // For example, gravityScale 0.5 at strength 0.5 gives gravityAdd -0.25. A multiplier of 1
        // gives a zero delta.
        return new LowGravityMods(
                -(1.0 - lg.gravityScale()) * s,   // gravity: negative lightens it
                (lg.jumpMul() - 1.0) * s,         // jump strength
                (lg.fallDamageMul() - 1.0) * s,   // fall damage multiplier
                lg.safeFallAdd() * s);            // safe fall distance
    }

    /** Whether the suit emits light here. */
    public static boolean emitsLight(ArmorSpec.SuitLight l, double charge, int pieces, boolean inBand) {
        if (l == null || !l.enabled() || pieces <= 0) return false;
        if (l.onlyOutOfBand() && inBand) return false;
        // Any worn piece is enough; the raw charge is compared, not the piece-scaled strength.
        return charge >= l.minCharge();
    }

    /**
     * Flame licks to throw this pulse, as ground offsets around the player. Checks the gates
     * (enabled, light band, mob griefing, pulse interval) and rolls which offsets on the ring catch;
     * the fire placement is left to the caller. At most one lick per offset.
     */
    public static List<Offset> fireRing(ArmorSpec.FireRing r, Rng rng, int tickCount,
            boolean inBand, boolean mobGriefing) {
        if (r == null || !r.enabled() || r.radius() <= 0 || r.everyTicks() <= 0) return List.of();
        if (r.needsLightBand() && !inBand) return List.of();
        if (r.respectMobGriefing() && !mobGriefing) return List.of();
        // Pulses fall only on ticks that are multiples of everyTicks.
        if (tickCount % r.everyTicks() != 0) return List.of();
        List<Offset> out = new ArrayList<>();
        // maxPerPulse is the number of attempts, not a guaranteed count. Failed rolls, centre hits
        // and duplicates all shrink the result.
        for (int i = 0; i < r.maxPerPulse(); i++) {
            if (rng.nextFloat() >= r.chance()) continue;
            double a = rng.nextFloat() * Math.PI * 2;
            int dx = (int) Math.round(Math.cos(a) * r.radius());
            int dz = (int) Math.round(Math.sin(a) * r.radius());
            // Rounding lands on (0, 0) only for a radius under 1; the wearer's own column is
            // skipped.
            if (dx == 0 && dz == 0) continue;
            Offset o = new Offset(dx, 0, dz);
            if (!out.contains(o)) out.add(o);
        }
        return out;
    }
}
