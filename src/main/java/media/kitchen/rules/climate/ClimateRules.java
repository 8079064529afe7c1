package media.kitchen.rules.climate;

/**
 * Pure maths for the exposure model: ambient °C from biome, height and heat sources, the felt
 * temperature under wind, wetness, fire and clothing, the body relaxing toward it, and comfort
 * with its health drain and stage.
 */
public final class ClimateRules {

    private ClimateRules() {}

    /** The exposure conditions of one sample, each factor in 0..1, beside the ambient °C. */
    public record Exposure(double ambientC, double wind01, double wet01, double nearFire01,
            double clothing01) {
    }

    /**
     * The biome temperature as a -1..1 term: -1 at {@code biomeTempCold} or below, 1 at
     * {@code biomeTempHot} or above, linear between.
     */
    public static double biomeNoise(ClimateSpec.Ambient a, double biomeTemp) {
        double span = a.biomeTempHot() - a.biomeTempCold();
        // A zero span puts every biome at the midpoint rather than dividing by zero.
        if (span == 0) return 0.0;
        return clamp(2.0 * (biomeTemp - a.biomeTempCold()) / span - 1.0, -1.0, 1.0);
    }

    /**
     * The ambient temperature on a 0..1 scale: the biome term moved to 0..1, less
     * {@code lapsePerBlock} for each block above sea level. Below sea level the depth zones apply
     * instead, so there is no lapse there.
     */
    public static double ambientNormalized(ClimateSpec.Ambient a, double noise, int y) {
        // Noise 0.2 at 100 blocks above sea level with a lapse of 0.0015 gives 0.6 - 0.15 = 0.45.
        int above = Math.max(0, y - a.seaLevel());
        return clamp((noise + 1.0) * 0.5 - a.lapsePerBlock() * above, 0.0, 1.0);
    }

    /** °C from the 0..1 scale, spanning coldC..hotC, plus nearby heat up to {@code heatCapC}. */
    public static double ambientCelsius(ClimateSpec.Ambient a, double tNorm, double heatC) {
        return a.coldC() + tNorm * (a.hotC() - a.coldC()) + Math.min(heatC, a.heatCapC());
    }

    /**
     * One heat source's warmth at a squared distance: full intensity at the source, falling with
     * the squared distance to nothing at {@code radius}.
     */
    public static double heatContribution(double intensityC, double radius, int distSq) {
        double r2 = radius * radius;
        if (r2 <= 0 || distSq >= r2) return 0.0;
        // Intensity 12 and radius 4 give 12 at the source, 9 at distance 2 and 0 at 4.
        return intensityC * (1.0 - distSq / r2);
    }

    /**
     * The deepest zone that starts at or above this depth below sea level, or null when none does
     * (at or above sea level, for instance). Placeholder zones are returned like any other; the
     * caller skips them.
     */
    public static ClimateSpec.Zone zoneFor(ClimateSpec s, int depthBelowSea) {
        ClimateSpec.Zone best = null;
        for (ClimateSpec.Zone z : s.zones()) {
            if (depthBelowSea >= z.minDepth() && (best == null || z.minDepth() > best.minDepth())) best = z;
        }
        return best;
    }

    /**
     * The exposure of one sample. Shelter keeps only part of the wind and keeps the rain off;
     * standing in water wets fully. Nearby heat and armor points are scaled against their
     * "full" values in the spec.
     */
    public static Exposure conditions(ClimateSpec s, double ambientC, double wind, boolean inWater,
            boolean raining, boolean sheltered, double heatC, int armor) {
        ClimateSpec.Conditions c = s.conditions();
        double wind01 = clamp(sheltered ? wind * c.shelterWindFactor() : wind, 0.0, 1.0);
        double wet01 = inWater ? 1.0 : raining && !sheltered ? clamp(c.rainWet(), 0.0, 1.0) : 0.0;
        double fire01 = c.fireFullC() > 0 ? clamp(heatC / c.fireFullC(), 0.0, 1.0) : 0.0;
        double clothing01 = c.armorFull() > 0 ? clamp(armor / c.armorFull(), 0.0, 1.0) : 0.0;
        return new Exposure(ambientC, wind01, wet01, fire01, clothing01);
    }

    /**
     * The felt temperature: ambient less the wind chill and the wet chill, plus the clothing's
     * warmth. Sitting by a fire dries off the wet chill in proportion.
     */
    public static double feltC(ClimateSpec.Felt f, Exposure c) {
        return c.ambientC()
                - f.windChillC() * c.wind01()
                - f.wetChillC() * c.wet01() * (1.0 - c.nearFire01())
                + f.clothingC() * c.clothing01();
    }

    /**
     * One step of the body toward the felt temperature over {@code dtSeconds}: an exponential
     * approach that never overshoots. A tau of 0 or less jumps straight to the felt value.
     */
    public static double stepBodyC(ClimateSpec.Body b, double bodyC, double feltC, double dtSeconds) {
        if (b.tauSeconds() <= 0) return feltC;
        // Body 22, felt -10, tau 120 s: one 2 s step closes 1.65% of the gap, reaching ~21.47.
        double k = 1.0 - Math.exp(-Math.max(0.0, dtSeconds) / b.tauSeconds());
        return bodyC + (feltC - bodyC) * k;
    }

    /**
     * Signed comfort of a body temperature: 0 inside the comfortable band, negative when colder
     * (-1 one cold span below it), positive when hotter (1 one hot span above it).
     */
    public static double comfort(ClimateSpec.Comfort c, double bodyC) {
        if (bodyC < c.lowC()) return (bodyC - c.lowC()) / Math.max(1.0e-9, c.coldSpanC());
        if (bodyC > c.highC()) return (bodyC - c.highC()) / Math.max(1.0e-9, c.hotSpanC());
        return 0.0;
    }

    /** Health lost per second at this comfort: none until past {@code drainAbove}, then linear, capped. */
    public static double healthDrainPerSecond(ClimateSpec.Drain d, double comfort) {
        double past = Math.abs(comfort) - d.drainAbove();
        if (past <= 0) return 0.0;
        return Math.min(d.maxPerSecond(), past * d.perSecondPerUnit());
    }

    /**
     * The most severe stage this comfort meets, or null when it meets none. A cold stage (negative
     * threshold) is met at or below its threshold, a hot stage (positive) at or above it; a stage
     * at 0 is never met. Placeholder stages are returned like any other; the caller skips them.
     */
    public static ClimateSpec.Stage stageFor(ClimateSpec s, double comfort) {
        ClimateSpec.Stage best = null;
        for (ClimateSpec.Stage st : s.stages()) {
            double t = st.threshold();
            boolean met = t < 0 ? comfort <= t : t > 0 && comfort >= t;
            if (met && (best == null || Math.abs(t) > Math.abs(best.threshold()))) best = st;
        }
        return best;
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
