package media.kitchen.rules.kpc.creatures;

import java.util.Locale;

import media.kitchen.rules.spec.CreaturesSpec;

/**
 * The per-creature resting cycle. Each creature has a <b>daily rhythm</b>
 * (diurnal/nocturnal/crepuscular/cathemeral, configured per mob). Fatigue and chill,
 * each 0..1, add to the rhythm's daily rest pull to form the urge to rest. Pure
 * functions over spec values and plain numbers.
 */
public final class RestCycleRules {

    private RestCycleRules() {}

    /** A creature's natural day. */
    public enum Rhythm {
        DIURNAL,     // active by day, rests through the night
        NOCTURNAL,   // rests by day, active at night
        CREPUSCULAR, // active at dawn and dusk, rests around noon and midnight
        CATHEMERAL;  // rests lightly, most around midday

        /**
         * Parse a config rhythm name, returning {@code fallback} on null, blank or unknown input.
         */
        public static Rhythm parse(String name, Rhythm fallback) {
            if (name == null) {
                return fallback;
            }
            try {
                // Trim and Locale.ROOT make " nocturnal" parse the same in every locale. A blank
                // name makes valueOf throw, which falls back.
                return Rhythm.valueOf(name.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
    }

    /** Day phase of the world clock: 0 .. <1 over one 24000-tick day. */
    public static double dayPhase(long dayTime) {
        // floorMod wraps negative times, so -6000 gives 18000, which is phase 0.75.
        return Math.floorMod(dayTime, 24000L) / 24000.0;
    }

    /**
     * The rhythm's own day-shaped rest pull at {@code dayPhase ∈ [0,1)} — 0 never rests
     * on this account, 1 at peak sleepiness. 0 sunrise, 0.25 noon, 0.5 sunset, 0.75 midnight
     * (MC convention).
     */
    public static double dailyRestUrge(Rhythm rhythm, double dayPhase) {
        // Keeps only the fractional part, so phases outside [0,1) wrap.
        double p = dayPhase - Math.floor(dayPhase);
        return switch (rhythm) {
            // Diurnal peaks at 1 at midnight (0.75) and drops to 0 at noon; nocturnal is the
            // mirror image.
            case DIURNAL -> 0.5 + 0.5 * Math.cos(TAU * (p - 0.75));
            case NOCTURNAL -> 0.5 + 0.5 * Math.cos(TAU * (p - 0.25));
            // Crepuscular has two peaks: 0 at phases 0 and 0.5, 1 at 0.25 and 0.75. Cathemeral
            // stays within 0.15..0.40.
            case CREPUSCULAR -> 0.5 - 0.5 * Math.cos(2.0 * TAU * p);
            // Light daytime laziness around the middle of the day, never deep sleep.
            case CATHEMERAL -> 0.15 + 0.25 * Math.max(0.0, Math.cos(TAU * (p - 0.25)));
        };
    }

    /**
     * The total urge to rest at {@code dayPhase ∈ [0,1)}: the daily curve plus weighted
     * fatigue and chill (both clamped 0..1), capped at 1. A tired or chilled creature can
     * thus rest outside its usual hours.
     */
    public static double restUrge(CreaturesSpec.RestCycle s, Rhythm rhythm, double dayPhase,
            double fatigue, double chill) {
        double daily = dailyRestUrge(rhythm, dayPhase);
        // The daily curve alone tops out at 1. The weights are not clamped, so the cap is what
        // bounds the sum.
        return Math.min(1.0,
                daily + s.fatigueWeight() * clamp01(fatigue) + s.chillWeight() * clamp01(chill));
    }

    /** Whether to stop for a nap now. */
    public static boolean wantsRest(CreaturesSpec.RestCycle s, Rhythm rhythm, double dayPhase,
            double fatigue, double chill) {
        // An urge equal to the threshold already rests.
        return restUrge(s, rhythm, dayPhase, fatigue, chill) >= s.restThreshold();
    }

    /** A mob's configured rhythm. Unlisted mobs and unknown names rest cathemeral. */
    public static Rhythm rhythmFor(CreaturesSpec.RestCycle s, String mob) {
        CreaturesSpec.RestMob m = s.mobs().get(mob);
        // A listed mob with a null or unknown rhythm also falls back to cathemeral.
        return m == null ? Rhythm.CATHEMERAL : Rhythm.parse(m.rhythm(), Rhythm.CATHEMERAL);
    }

    /**
     * Whether the mob's cold response is enabled. Unlisted mobs default to <b>not</b>
     * cold-sensitive.
     */
    public static boolean coldSensitive(CreaturesSpec.RestCycle s, String mob) {
        CreaturesSpec.RestMob m = s.mobs().get(mob);
        return m != null && m.coldSensitive();
    }

    /**
     * The per-{@code ticks} fatigue update: −recovery while {@code resting}, otherwise
     * +gain while {@code active}, unchanged when neither. Clamped to 0..1.
     */
    public static double fatigueStep(CreaturesSpec.RestCycle s, double fatigue, boolean active,
            boolean resting, int ticks) {
        double f = clamp01(fatigue);
        if (resting) {
            // Recovery when both resting and active are set: resting wins.
            f -= s.fatigueRecoveryPerTickResting() * ticks;
        } else if (active) {
            f += s.fatigueGainPerTickActive() * ticks;
        }
        return clamp01(f);
    }

    /**
     * Fatigue with injury counted as exhaustion (health reported as a 0..1 fraction of max):
     * the accumulated pool can only be raised by the injury, never lowered.
     */
    public static double fatigue(CreaturesSpec.RestCycle s, double accumulated, double healthFraction) {
        // Health 0.4 with injuryAsFatigue 0.5 gives 0.3. Accumulated fatigue above that is kept.
        double injury = clamp01(1.0 - clamp01(healthFraction)) * s.injuryAsFatigue();
        return Math.max(clamp01(accumulated), clamp01(injury));
    }

    /**
     * Ambient cold as a 0..1 chill: 1 at or below {@code chillCFull}, 0 at or above
     * {@code chillCStart}, linear between.
     */
    public static double chill(CreaturesSpec.RestCycle s, double ambientC) {
        double span = s.chillCStart() - s.chillCFull();
        // The negated form also catches a NaN span.
        if (!(span > 1e-9)) {
            // Degenerate config (full >= start): a sharp threshold at the full value.
            return ambientC <= s.chillCFull() ? 1.0 : 0.0;
        }
        // Start 10 °C and full 0 °C: 5 °C gives 0.5.
        return clamp01((s.chillCStart() - ambientC) / span);
    }

    /**
     * Interruption hysteresis: resting animals keep resting until {@code restMinTicks}
     * have elapsed even after {@code wantsRest} turns false, so a nap doesn't flicker.
     */
    public static boolean shouldRest(CreaturesSpec.RestCycle s, boolean currentlyResting,
            int restedTicks, boolean wantsRest) {
        if (wantsRest) {
            return true;
        }
        // wantsRest always wins. Otherwise a nap continues only while restedTicks is under the
        // minimum.
        return currentlyResting && restedTicks < s.restMinTicks();
    }

    private static final double TAU = Math.PI * 2.0;

    private static double clamp01(double v) {
        // NaN and ±infinity become 0, even +infinity.
        return Double.isFinite(v) ? Math.max(0.0, Math.min(1.0, v)) : 0.0;
    }
}
