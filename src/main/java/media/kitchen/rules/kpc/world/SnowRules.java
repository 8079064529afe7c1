package media.kitchen.rules.kpc.world;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.spec.LivingWorldSpec;

/**
 * Kar katmanlarının birikme, erime, itilme ve sürüklenme kuralları.
 */
public final class SnowRules {

    private SnowRules() {}

    /**
     * Birikme: burada kar yağıyor, gökyüzü açık ve katman sayısı tavanın altındaysa zar atılır.
     */
    public static boolean accumulates(
            LivingWorldSpec.Snow s, int layers, boolean snowingHere, boolean skyExposed, Rng rng) {
        // The roll comes last, so the rng is consumed only when every other condition holds.
        return snowingHere && skyExposed && layers < s.maxLayers() && rng.chance(s.accumulateChance());
    }

    /**
     * Erime: kar yağmıyor, biyom ılık, birden fazla katman var ve gök ışığı yeterliyse zar atılır.
     */
    public static boolean melts(
            LivingWorldSpec.Snow s, int layers, boolean snowingHere, int skyLight, boolean warmBiome, Rng rng) {
        // A single layer never melts under this rule.
        return !snowingHere
                && warmBiome
                && layers > 1
                && skyLight >= s.meltMinSkyLight()
                && rng.chance(s.meltChance());
    }

    /**
     * İtilme: en az iki katman ve yatay hız 0.04'ü aşıyorsa; olasılık hızla 0.2'ye kadar artar.
     */
    public static boolean pushes(LivingWorldSpec.Snow s, int layersHere, double horizontalSpeed, Rng rng) {
        // Example: pushChance 0.5 at speed 0.1 gives 0.25. At 0.2 and above, the full pushChance
        // applies. Below 0.04 there is no roll.
        return layersHere >= 2 && horizontalSpeed > 0.04 && rng.chance(s.pushChance() * Math.min(1.0, horizontalSpeed / 0.2));
    }

    /**
     * Sürüklenme: fırtınada, gökyüzü açık ve en az iki katman varsa zar atılır.
     */
    public static boolean drifts(LivingWorldSpec.Snow s, int layers, boolean storming, boolean skyExposed, Rng rng) {
        return storming && skyExposed && layers >= 2 && rng.chance(s.driftChance());
    }

    /**
     * Hedef kar alabilir mi: hedef karsa katman tavanın altında olmalı,
     * değilse katı blok üstünde hava olmalı.
     */
    public static boolean canReceive(
            LivingWorldSpec.Snow s, boolean targetIsSnow, int targetLayers, boolean targetIsAirOverSolid) {
        // A snow target at maxLayers refuses. For snow targets, the air-over-solid flag is
        // ignored.
        return targetIsSnow ? targetLayers < s.maxLayers() : targetIsAirOverSolid;
    }
}
