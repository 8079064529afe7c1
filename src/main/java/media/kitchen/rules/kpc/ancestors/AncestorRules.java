package media.kitchen.rules.kpc.ancestors;

import java.util.List;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.spec.AncestorsSpec;

/**
 * Pure maths for the Ancestorbound: the boss scaler, the effect verb each archetype maps to, the
 * AI's ability selection, the phase/cooldown curve, and the archetype-keyed blessing.
 */
public final class AncestorRules {

    private AncestorRules() {}

    /** The effect an archetype maps to. */
    public enum Verb {
        BOLT, VOLLEY, LOB, BEAM, NOVA, RING, STORM, DASH, BLINK, SHIELD, BUFF, HEAL,
        PULL, METEOR, SUMMON, DISARM, FEAR, FIELD, REWIND, SEND_BACK, RESET_COOLDOWNS,
        LEAP_REVEAL, WAVE
    }

    /** Map an archetype name onto an effect verb (unknown names fall back to NOVA). */
    public static Verb verbOf(String archetype) {
        // A null archetype throws NullPointerException here; it does not fall back to NOVA.
        return switch (archetype) {
            case "bolt" -> Verb.BOLT;
            case "volley" -> Verb.VOLLEY;
            case "lob" -> Verb.LOB;
            case "beam" -> Verb.BEAM;
            case "nova" -> Verb.NOVA;
            case "ring" -> Verb.RING;
            case "storm" -> Verb.STORM;
            case "dash", "spin" -> Verb.DASH;
            case "blink", "swap" -> Verb.BLINK;
            case "shield" -> Verb.SHIELD;
            case "buff", "quicken" -> Verb.BUFF;
            case "heal", "remold" -> Verb.HEAL;
            case "pull" -> Verb.PULL;
            case "meteor" -> Verb.METEOR;
            case "litter", "echoes", "send" -> Verb.SUMMON;
            case "giggle", "dance_party" -> Verb.DISARM;
            case "lantern" -> Verb.FEAR;
            case "field" -> Verb.FIELD;
            case "rewind" -> Verb.REWIND;
            case "send_back" -> Verb.SEND_BACK;
            case "wind_forward" -> Verb.RESET_COOLDOWNS;
            case "long_look" -> Verb.LEAP_REVEAL;
            case "mudslide" -> Verb.WAVE;
            default -> Verb.NOVA;
        };
    }

    /** True for moves meant to be used up close — the AI favours these when the target is near. */
    public static boolean isClose(Verb v) {
        return switch (v) {
            case NOVA, SHIELD, BUFF, PULL, DISARM, FEAR, FIELD, REWIND, WAVE -> true;
            default -> false;
        };
    }

    /** True for moves that close the gap themselves. */
    public static boolean isGapCloser(Verb v) {
        return switch (v) {
            case DASH, BLINK, METEOR, LEAP_REVEAL -> true;
            default -> false;
        };
    }

    // ---- the boss scaler ----

    public static double maxHealth(AncestorsSpec.Boss b, AncestorsSpec.Ancestor a, double prefScale) {
        // Floored at 1 so a zero or negative product still leaves a live boss. For example, hp 40,
        // hpPerUnit 0.5 and prefScale 1 give 20.
        return Math.max(1, a.hp() * b.hpPerUnit() * prefScale);
    }

    public static double attackDamage(AncestorsSpec.Boss b, AncestorsSpec.Ancestor a) {
        // Floored at 0.5, so every boss hit does some damage.
        return Math.max(0.5, a.attack() * b.damagePerUnit());
    }

    public static double moveSpeed(AncestorsSpec.Boss b, AncestorsSpec.Ancestor a) {
        return a.speed() * b.speedUnitToMc();
    }

    /** An ability amount, scaled by the boss's ability-per-unit factor. */
    public static double amount(AncestorsSpec.Boss b, AncestorsSpec.Ability ab, String key) {
        return ab.param(key, 0) * b.abilityPerUnit();
    }

    /** A tile distance, scaled by the boss's distance scale. */
    public static double distance(AncestorsSpec.Boss b, AncestorsSpec.Ability ab, String key, double dflt) {
        return ab.param(key, dflt) * b.distanceScale();
    }

    /** A projectile speed, with a floor of 0.4. */
    public static double projectileSpeed(AncestorsSpec.Boss b, AncestorsSpec.Ability ab) {
        return Math.max(0.4, ab.param("speed", 30) * b.projectileSpeedScale());
    }

    /** A duration in seconds, converted to ticks (20 per second). */
    public static int seconds(AncestorsSpec.Ability ab, String key, double dflt) {
        // Rounded, not truncated: 1.5 s gives 30 ticks and 0.03 s gives 1 tick.
        return (int) Math.round(ab.param(key, dflt) * 20.0);
    }

    // ---- phases & cooldowns ----

    /** The phase index for a health fraction: one for each threshold at or above it. */
    public static int phaseOf(AncestorsSpec.Boss b, double healthFraction) {
        int phase = 0;
        // The order of the thresholds does not matter. With thresholds [0.66, 0.33], a fraction of
        // 0.5 is phase 1 and 0.3 is phase 2.
        for (double t : b.phaseThresholds()) if (healthFraction <= t) phase++;
        return phase;
    }

    /** Ticks a cast puts its ability on cooldown, for the wielder's current phase. */
    public static int cooldownTicks(AncestorsSpec.Boss b, AncestorsSpec.Ability ab, int phase) {
        // Each phase multiplies the cooldown again. For example, 10 s with a phase scale of 0.8 at
        // phase 2 is 200 × 0.64 = 128 ticks, before the floor.
        double ticks = ab.cooldownSeconds() * 20.0
                * (ab.ult() ? b.ultCooldownScale() : 1.0)
                * Math.pow(b.phaseCooldownScale(), phase);
        return Math.max(b.minAbilityCooldownTicks(), (int) Math.round(ticks));
    }

    // ---- the AI's lesson plan ----

    /**
     * Pick the index of the ready ability with the highest weighted roll, or -1 if none is ready.
     * Reads only — the caller decides what spending a cast means.
     */
    public static int choose(AncestorsSpec.Ancestor a, boolean[] ready, double distance,
                             double healthFraction, Rng rng) {
        List<AncestorsSpec.Ability> kit = a.kit();
        // When an ult exists, it is taken to be the last entry of the kit. {@code ready} must be
        // at least as long as the kit.
        int ultIndex = a.ult() == null ? -1 : kit.size() - 1;

        // Below half health, a ready heal comes before anything else.
        if (healthFraction < 0.5) {
            // This is checked before the ult, so at low health a ready heal beats a ready ult.
            for (int i = 0; i < kit.size(); i++)
                if (ready[i] && verbOf(kit.get(i).archetype()) == Verb.HEAL) return i;
        }

        // The ultimate comes out whenever it is ready and the target is within 14 blocks.
        if (ultIndex >= 0 && ready[ultIndex] && distance <= 14) return ultIndex;

        int best = -1;
        // Every weight below is positive, so any ready non-ult ability beats the starting 0. The
        // method returns -1 only when nothing else is ready.
        double bestWeight = 0;
        for (int i = 0; i < kit.size(); i++) {
            if (!ready[i] || i == ultIndex) continue;
            Verb v = verbOf(kit.get(i).archetype());
            double w;
            // Gap closers are favoured beyond 5 blocks, close moves within 5, and everything else
            // beyond 3.
            if (isGapCloser(v)) w = distance > 5 ? 3.0 : 0.3;
            else if (isClose(v)) w = distance <= 5 ? 2.5 : 0.4;
            else w = distance > 3 ? 2.0 : 1.0;
            if (v == Verb.HEAL && healthFraction > 0.85) w = 0.05; // a near-full-health boss rarely heals
            // The factor lies in [0.5, 1.5), so a gap closer's 3.0 ranges from 1.5 to 4.5 and can
            // still lose to a ranged 2.0 (1.0 to 3.0).
            w *= 0.5 + rng.nextDouble(); // a little randomness
            if (w > bestWeight) { bestWeight = w; best = i; }
        }
        return best;
    }

    // ---- the blessing ----

    /** The status effect a relic's blessing gives, keyed by the ult's archetype, else the first ability's. */
    public static String blessing(AncestorsSpec.Relic relic, AncestorsSpec.Ancestor a) {
        // This reads abilities() rather than kit(). With neither an ult nor any abilities, "nova"
        // is used.
        String arch = a.ult() != null ? a.ult().archetype()
                : a.abilities().isEmpty() ? "nova" : a.abilities().get(0).archetype();
        // An archetype missing from the relic's map gives strength.
        return relic.blessingByArchetype().getOrDefault(arch, "minecraft:strength");
    }
}
