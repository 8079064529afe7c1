package media.kitchen.rules.kpc.world;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.spec.LivingWorldSpec;

/**
 * Kıyı ve şelale erozyonu — {@link LivingWorldSpec.Erosion} evrelerini uygular.
 *
 * <p>Burada yalnız aday seçimi ve zar var; blok değişimini çağıran taraf yapar.
 */
public final class ErosionRules {

    private ErosionRules() {}

    public enum Outcome {
        /** Değişiklik yok. */
        NONE,
        /** Kıyı evrelenimi: blok sonraki evreye yumuşar (resultBlock). */
        SOFTEN,
        /** Yıkanma: blok yıkanıp gider. */
        WASH,
        /** Şelale aşındırması: blok sonraki evreye geçer (resultBlock). */
        WEAR
    }

    /** Zar sonucu: resultBlock yalnız SOFTEN/WEAR iken dolu. */
    public record Step(Outcome outcome, String resultBlock) {

        public static final Step NONE = new Step(Outcome.NONE, null);
    }

    /**
     * Suya komşu bir bloğa uygulanacak kıyı erozyonu.
     *
     * @param blockId     blok.
     * @param y           blok yüksekliği; minY altında erozyon yok.
     * @param waterFaces  bloğa değen su yüzü sayısı; 0 ise erozyon yok.
     * @param underwater  blok suyun içinde mi (yıkanma için bir yüz daha sayılır).
     * @param rng         zar.
     */
    public static Step bank(
            LivingWorldSpec.Erosion e, String blockId, int y, int waterFaces, boolean underwater, Rng rng) {
        // The rng is only rolled past these guards, so ineligible blocks leave the random sequence
        // untouched.
        if (y < e.minY() || waterFaces <= 0) return Step.NONE;
        // Washable blocks are tested before stages, so a block listed in both can only wash, never
        // soften.
        if (e.washable().contains(blockId)) {
            // Being underwater adds a face for washing only; the soften chance below ignores it.
            int faces = waterFaces + (underwater ? 1 : 0);
            if (faces < e.minWaterFacesToWash() || !rng.chance(e.washChance())) return Step.NONE;
            return new Step(Outcome.WASH, null);
        }
        String next = e.stages().get(blockId);
        if (next == null) return Step.NONE;
        // The chance doubles for each extra water face, capped at 1. A bankChance of 0.1 with 3
        // faces gives 0.4.
        double chance = Math.min(1.0, e.bankChance() * Math.pow(2.0, waterFaces - 1));
        if (!rng.chance(chance)) return Step.NONE;
        return new Step(Outcome.SOFTEN, next);
    }

    /**
     * Şelale altındaki bloğa uygulanacak aşındırma: minY üstünde ve
     * {@code waterfallStages} içinde bir sonraki evresi varsa zar atılır.
     */
    public static Step waterfall(LivingWorldSpec.Erosion e, String blockId, int y, Rng rng) {
        if (y < e.minY()) return Step.NONE;
        String next = e.waterfallStages().get(blockId);
        if (next == null) return Step.NONE;
        // The roll happens only when a next stage exists, so the rng is consumed just for eligible
        // blocks.
        if (!rng.chance(e.waterfallChance())) return Step.NONE;
        return new Step(Outcome.WEAR, next);
    }
}
