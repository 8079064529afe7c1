/*
 * Derives a Lauscher's individual genome from a seed, maps its genes onto hearing, tracking and
 * vocal timing, and scores echolocation results. fromSeed hashes the seed into per-lane unit
 * rolls, averages pairs of them, and interpolates each gene within its configured range. The rays
 * method supplies probe directions, strongest ranks Echo hits into a Landing biased toward the
 * last heard position, and wantsScream gates screaming on cooldown and mode.
 */
package media.kitchen.rules.kpc.creatures;

import java.util.List;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.CreaturesSpec;

/**
 * Individual Kobold Lauscher genes and their mechanical mappings.
 */
public final class LauscherGenomeRules {

    private LauscherGenomeRules() {}

    /** Individual genes plus an ear color index. */
    public record Genome(long seed, int earColor, double earSize, double hearing,
            double screamPower, double patience, double restlessness) {

        public static final Genome DEFAULT = new Genome(0L, 0, 1.0, 1.0, 1.0, 1.0, 1.0);
    }

    /**
     * SplitMix64-style finalizer over the seed offset by a lane-scaled constant, so each lane
     * gives its own value from one seed; the top 53 bits times 2^-53 land in [0,1).
     */
    private static double unit(long seed, int lane) {
        var z = seed + 0x9E3779B97F4A7C15L * (lane + 1);
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (z >>> 11) * 0x1.0p-53;
    }

    public static Genome fromSeed(CreaturesSpec.LauscherGenetics g, long seed) {
        // Floored at 1 so an empty colour list still yields colour 0.
        int colors = Math.max(1, g.earColors().size());
        double c = unit(seed, 0);
        // Colour 0 is the common colour when the first roll is under commonColorChance; otherwise
        // a second roll picks among 1..colors-1, e.g. 4 colours and roll 0.9 give 1+floor(2.7)=3.
        int color = c < g.commonColorChance() ? 0
                : 1 + (int) Math.floor(unit(seed, 1) * (colors - 1));
        // With a single colour the rare branch yields 1, which is clamped back to 0.
        if (color >= colors) {
            color = colors - 1;
        }
        // Lanes step by 2 because bell reads lane and lane+1, so no two genes share a roll.
        double earSize = lerp(g.earSizeMin(), g.earSizeMax(), bell(seed, 2));
        double hearing = lerp(g.hearingMin(), g.hearingMax(), bell(seed, 4));
        double scream = lerp(g.screamMin(), g.screamMax(), bell(seed, 6));
        double patience = lerp(g.patienceMin(), g.patienceMax(), bell(seed, 8));
        double restless = lerp(g.restlessMin(), g.restlessMax(), bell(seed, 10));
        return new Genome(seed, color, earSize, hearing, scream, patience, restless);
    }

    /**
     * The mean of two uniform rolls is triangular, peaked at 0.5, so range extremes are rare.
     */
    private static double bell(long seed, int lane) {
        return (unit(seed, lane) + unit(seed, lane + 1)) * 0.5;
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /**
     * Smaller is better: better ears lower the hearing threshold.
     */
    public static int hearThreshold(CreaturesSpec.Lauscher s, Genome g) {
        // Hearing is floored at 0.1 to avoid dividing by zero; e.g. base 30 and hearing 1.5 give
        // 20, never below 1.
        return Math.max(1, (int) Math.round(s.hearThreshold()
                / Math.max(0.1, g.hearing())));
    }

    public static int trackTicks(CreaturesSpec.Lauscher s, Genome g) {
        // E.g. 100 ticks at patience 0.5 give 50; never below 20.
        return Math.max(20, (int) Math.round(s.trackTicks() * g.patience()));
    }

    /** Vocal interval used by the entity; more restless lausches click sooner. */
    public static int clickInterval(int base, Genome g) {
        // E.g. base 100 at restlessness 2 gives 50; the 0.3 floor limits slowing to base/0.3, and
        // the result is never below 10.
        return Math.max(10, (int) Math.round(base / Math.max(0.3, g.restlessness())));
    }

    public record Echo(Vec3 hit, double distance, double facing) {}

    public record Landing(Vec3 at, double strength) {}

    /**
     * Quasi-spherical echolocation ray directions. Horizon rays cover a full circle at
     * three shallow pitches; the remaining rays point steeply up or down.
     */
    public static Vec3[] rays(int count, double yawOffset) {
        // E.g. count 10 gives 7 horizon rays spaced 2π/7 in yaw with pitches cycling −0.18, 0,
        // 0.18; the other 3 alternate up and down at 0.45, about 0.57 or about 0.68 rad, yaw
        // stepping 1.7 rad.
        Vec3[] out = new Vec3[Math.max(1, count)];
        int horizon = Math.max(1, (int) (out.length * 0.7));
        for (int i = 0; i < out.length; i++) {
            double pitch;
            if (i < horizon) {
                pitch = (i % 3 - 1) * 0.18;
            } else {
                pitch = (i % 2 == 0 ? 1 : -1) * (0.45 + 0.35 * ((i - horizon) % 3) / 3.0);
            }
            double yaw = yawOffset + (i < horizon
                    ? i * (2.0 * Math.PI / horizon)
                    : (i - horizon) * 1.7);
            double cp = Math.cos(pitch);
            // Unit vector: y is sin(pitch), the horizontal part scaled by cos(pitch).
            out[i] = new Vec3(Math.cos(yaw) * cp, Math.sin(pitch), Math.sin(yaw) * cp);
        }
        return out;
    }

    /**
     * Returns null when no echo passes the distance filters, including an empty list.
     */
    public static Landing strongest(List<Echo> echoes, Vec3 heard, double range,
            double minDistance, double screamPower) {
        Landing best = null;
        for (Echo e : echoes) {
            if (e.distance < minDistance) {
                continue;
            }
            if (e.distance > range * screamPower) {
                continue;
            }
            // Falls linearly to 0 at range×screamPower, weighted from 0.4 at facing 0 to 1.0 at
            // facing 1.
            double s = (1.0 - e.distance / (range * screamPower))
                    * (0.4 + 0.6 * e.facing);
            if (heard != null) {
                double d = Math.sqrt(
                        sq(e.hit.x() - heard.x())
                                + sq(e.hit.y() - heard.y())
                                + sq(e.hit.z() - heard.z()));
                // Closeness to the heard point multiplies strength by up to 4; e.g. 2 blocks away
                // gives 2.5.
                s *= 1.0 + 3.0 / (1.0 + d * 0.5);
            }
            // Strict comparison keeps the earliest echo among equal strengths.
            if (best == null || s > best.strength) {
                best = new Landing(e.hit, s);
            }
        }
        return best;
    }

    private static double sq(double v) {
        return v * v;
    }

    /**
     * Hearing a target and wanting to scream are different states. While hunting, a Lausch
     * screams only when far enough from what it heard; while prowling with prey, only on a
     * chance roll.
     */
    public static boolean wantsScream(CreaturesSpec.Scream sc, boolean hunting,
            double distToHeard, boolean prowlingWithPrey, int cooldown, double unit) {
        // Cooldown blocks both modes; hunting ignores the prey flag and roll.
        if (cooldown > 0) {
            return false;
        }
        if (hunting) {
            return distToHeard >= sc.huntMinDistance();
        }
        return prowlingWithPrey && unit < sc.prowlChance();
    }
}
