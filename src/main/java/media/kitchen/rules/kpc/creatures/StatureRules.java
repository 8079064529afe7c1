package media.kitchen.rules.kpc.creatures;

import media.kitchen.rules.spec.CreaturesSpec;

/**
 * <b>Stature — size with biomechanical reach</b>, the geometry of a kind.
 * A creature's height ({@code baseHeight × sizeMul}) drives its bounding box, eye height,
 * step height, speed, turn rate and ground-shake. <b>Mass</b> — the height ratio cubed,
 * modulated by the bulk and density genes — drives knockback resistance, hunger and the
 * wind/current resistance threshold. All pure functions over spec values.
 */
public final class StatureRules {

    private StatureRules() {}

    /** Vanilla player base height — reference anchor for all derived values. */
    public static final double BASE_HEIGHT = 1.8;
    /** Player vanilla half-width. */
    private static final double BASE_HALF_WIDTH = 0.3;
    /** Player eye height. */
    private static final double BASE_EYE = 1.62;
    /** Reference mass in kg at player size. */
    private static final double BASE_MASS = 70.0;
    /** Reference max health at player size. */
    public static final double BASE_HEALTH = 100.0;
    /** Reference jump velocity at player size. */
    private static final double BASE_JUMP = 10.0;
    /** Reference walk speed in blocks/sec at player size. */
    private static final double BASE_WALK = 4.5;
    /** Reference step height at player size. */
    private static final double BASE_STEP = 1.1;
    /** Reference turn rate in rad/s at player size. */
    private static final double BASE_TURN = 6.0;
    /** Clamp range for sane sizes. */
    public static final double MIN_HEIGHT = 0.1;
    public static final double MAX_HEIGHT = 50.0;

    /**
     * The physical profile derived from a height and the genetics. Engine code reads the
     * record rather than re-deriving values at the call site.
     */
    public record Profile(
            /** Whole-body height (blocks). */
            double height,
            /** Half of bounding-box width (blocks). */
            double halfWidth,
            /** Half of bounding-box height (blocks). */
            double halfHeight,
            /** Eye height above feet (blocks). */
            double eyeHeight,
            /** Mass in kg (height ratio³ × bulk × density × 70). */
            double mass,
            /** Density gene, clamped 0.3..3 (1 neutral). */
            double density,
            /** Buoyancy, 1 − density; negative values sink. */
            double buoyancy,
            /** Max health (100 × height ratio^2.2 × √strength gene). */
            double maxHealth,
            /** Strength: height ratio × strength gene. */
            double strength,
            /** Hunger rate multiplier: (mass / 70)^0.75 (Kleiber law). */
            double hungerRate,
            /** Knockback dealt: equal to strength. */
            double knockbackDealt,
            /** Knockback resistance on a 0..1 scale (mass / (mass + 70)). */
            double knockbackResist01,
            /** Step-climbing height in blocks (1.1 × height ratio). */
            double stepHeight,
            /** Jump velocity (10 × √height ratio, boosted for small creatures). */
            double jumpVelocity,
            /** Move speed in blocks/sec (4.5 × height ratio^0.65). */
            double moveSpeed,
            /** Turn rate in rad/s (6 × √(1.8 / height)). */
            double turnRate,
            /** Ground shake: height ratio^1.5 − 1, 0 at player size and below. */
            double groundShake,
            /** Wind resistance threshold: mass / 70. */
            double windResistThreshold,
            /** Wind resistance multiplier: 1.8 / height. */
            double windResistMult,
            /** Current resistance threshold (same as wind). */
            double waterResistThreshold,
            /** Current resistance multiplier (same as wind). */
            double waterResistMult) {}

    /**
     * Derive the full physical profile from {@code height} and the genetics {@code bulk}
     * (1.0 neutral), {@code density} (1.0 neutral), {@code strengthGene} (1.0 neutral).
     * Heights are kept within {@link #MIN_HEIGHT}..{@link #MAX_HEIGHT} to avoid degenerate boxes.
     *
     * <p>The derivation anchors to player-size reference values and scales each by a
     * power of the height ratio {@code r = height / 1.8}:
     * <ul>
     *   <li>Linear: bounding box, eyes, step height.
     *   <li>√r: jump velocity; 1/√r: turn rate.
     *   <li>r³ × bulk × density: mass.
     *   <li>^2.2: max health.
     *   <li>^0.75 of the mass ratio: hunger rate (Kleiber metabolic law).
     *   <li>^0.65: move speed.
     *   <li>^1.5: ground shake.
     *   <li>Width grows with √bulk.
     * </ul>
     *
     * @param height apparent height in blocks (clamped).
     * @param bulk genetic bulk 0.5..3.0, neutral 1.0; widens box + increases mass.
     * @param density genetic density 0.3..3.0, neutral 1.0; alters mass + buoyancy.
     * @param strengthGene genetic strength 0.5..3.0, neutral 1.0; physical force multiplier.
     */
    public static Profile derive(
            double height,
            double bulk,
            double density,
            double strengthGene) {
        // Non-finite inputs clamp to the lower bound, for example height 0.1 or bulk 0.5.
        var h = clamp(height, MIN_HEIGHT, MAX_HEIGHT);
        var b = clamp(bulk, 0.5, 3.0);
        var d = clamp(density, 0.3, 3.0);
        var sg = clamp(strengthGene, 0.5, 3.0);

        // Height 3.6 gives r = 2, which is the example used below.
        var r = h / BASE_HEIGHT; // ratio to a player

        // -- Geometry (h-driven with bulk widening) --
        var halfWidth = BASE_HALF_WIDTH * r * Math.sqrt(b);
        var eye = BASE_EYE * r;

        // -- Mass (r³ × bulk × density) --
        var mass = BASE_MASS * r * r * r * b * d;

        // -- Buoyancy (opposite of density; a 3.0 density mob sinks) --
        var buoyancy = 1.0 - d;

        // -- Strength (r × genetic strength) --
        var strengthTotal = r * sg;

        // -- Max health (r^2.2 × √genetic strength) --
        var maxHealth = BASE_HEALTH * Math.pow(r, 2.2) * Math.sqrt(sg);

        // -- Hunger (mass^0.75, Kleiber's law — bigger needs less food per unit mass) --
        var hungerRate = Math.pow(mass / BASE_MASS, 0.75);

        // -- Knockback (dealt equals strength; resistance is the mass share) --
        var knockbackDealt = strengthTotal;
        // Always in (0,1) for positive mass: player size gives 0.5, 560 kg about 0.889.
        var knockbackResist01 = mass / (mass + BASE_MASS); // 0 = weightless, 1 = immovable

        // -- Step height (1.1 × r) --
        var stepHeight = BASE_STEP * r;

        // -- Jump velocity (10 × √r, sub-linear for big things) --
        var jumpVelocity = BASE_JUMP * Math.sqrt(r);
        // Creatures shorter than 1.4 blocks get up to a 32.3% boost (full at 1.35 and below).
        var vertBonus = clamp((1.4 - h) / 0.05, 0.0, 1.0); // 0..1 bonus factor
        // The bonus is full at 1.35 blocks and gone at 1.4. At 1.375 the factor is 0.5, giving
        // ×1.1615.
        jumpVelocity *= 1.0 + vertBonus * 0.323;

        // -- Move speed (4.5 × r^0.65) --
        var moveSpeed = BASE_WALK * Math.pow(r, 0.65);

        // -- Turn rate (6 × √(1.8 / h) — a bigger body rotates slower) --
        var turnRate = BASE_TURN * Math.sqrt(BASE_HEIGHT / h);

        // -- Ground shake (r^1.5 − 1 — positive only above player height) --
        var groundShake = Math.max(0.0, Math.pow(r, 1.5) - 1.0);

        // -- Wind/current resistance --
        // The threshold is a mass ratio; the multiplier is the inverse height ratio.
        var windThreshold = mass / BASE_MASS;
        // A 0.9-block creature gets multiplier 2. Taller ones go below 1.
        var windMult = BASE_HEIGHT / h; // inverse height ratio
        var waterThreshold = windThreshold; // same as wind
        var waterMult = windMult;

        // Every component is a double, so a swapped argument here still compiles. Keep this order
        // aligned with Profile.
        return new Profile(
                h, halfWidth, h * 0.5, eye,
                mass, d, buoyancy,
                maxHealth,
                strengthTotal, hungerRate,
                knockbackDealt, knockbackResist01,
                stepHeight, jumpVelocity, moveSpeed, turnRate,
                groundShake,
                windThreshold, windMult,
                waterThreshold, waterMult);
    }

    /**
     * Derive a profile from a mob's configured {@link CreaturesSpec.StatureMob} scaled by
     * {@code sizeMul}; unlisted mobs use player height and neutral genes.
     */
    public static Profile deriveFor(CreaturesSpec.Stature s, String mob, double sizeMul) {
        var m = s.mobs().get(mob);
        if (m == null) {
            // Unlisted mobs scale the player height by sizeMul and keep all genes at 1.0.
            return derive(BASE_HEIGHT * sizeMul, 1.0, 1.0, 1.0);
        }
        return derive(m.baseHeight() * sizeMul, m.bulk(), m.density(), m.strength());
    }

    /**
     * The MC-attribute values a game engine wants from a stature profile, returned as a
     * small snapshot. The engine writes them to MC attributes.
     */
    public record Attributes(
            double maxHealthScale,
            double moveSpeedMult,
            double knockbackResistance,
            double stepHeight,
            double jumpStrengthMult,
            double attackKnockbackAdd) {}

    /** Compute the attribute modifiers a creature should wear. */
    public static Attributes attributes(CreaturesSpec.Stature s, Profile p) {
        var m = s.attributeMap();
        // A scale relative to the 100 reference, with no floor, so small creatures get below 1.
        var health = p.maxHealth() / BASE_HEALTH;
        var move = Math.max(m.moveMultMin(), p.moveSpeed() / BASE_WALK);
        var kb = clamp(p.knockbackResist01(), 0.0, 1.0);
        // stepHeight / BASE_STEP equals r, so the engine's base step scales linearly with height.
        var step = Math.max(m.stepHeightMin(), m.mcStepBase() * (p.stepHeight() / BASE_STEP));
        var jump = Math.max(m.jumpMultMin(), p.jumpVelocity() / BASE_JUMP);
        // Only strength above 1 adds knockback: r = 2 at neutral strength adds 1.
        var kbAdd = Math.max(0.0, p.knockbackDealt() - 1.0);
        return new Attributes(health, move, kb, step, jump, kbAdd);
    }

    private static double clamp(double v, double lo, double hi) {
        // NaN and infinities fall to the lower bound rather than propagating.
        var x = Double.isFinite(v) ? v : lo;
        return x < lo ? lo : x > hi ? hi : x;
    }
}
