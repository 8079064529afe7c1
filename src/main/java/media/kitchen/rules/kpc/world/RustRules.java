/*
 * Maps a block to a numbered rust stage and back, and rolls whether it advances: stage 0 is the
 * source block and stages 1..n are the stages list shifted by one, so blockFor and stageOf are
 * inverses.
 */
package media.kitchen.rules.kpc.world;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.spec.LivingWorldSpec;

/**
 * Paslanma evreleri — {@link LivingWorldSpec.Rust} verisini uygular.
 */
public final class RustRules {

    private RustRules() {}

    public static int stageCount(LivingWorldSpec.Rust rust) {
        return rust.stages().size();
    }

    /** Evrenin bloğu (0 ve altı = kaynak blok). Evre yoksa null. */
    public static String blockFor(LivingWorldSpec.Rust rust, int stage) {
        if (stage <= 0) return rust.source();
        // With three stages, stage 3 gives stages.get(2) and stage 4 gives null.
        if (stage > rust.stages().size()) return null;
        return rust.stages().get(stage - 1);
    }

    /** Bloğun bulunduğu evre (bilinmiyorsa -1). */
    public static int stageOf(LivingWorldSpec.Rust rust, String blockId) {
        // The source check runs first, so the source block returns 0 even if the stages list also
        // holds it.
        if (rust.source().equals(blockId)) return 0;
        int i = rust.stages().indexOf(blockId);
        return i < 0 ? -1 : i + 1;
    }

    /** Tur başına ilerleme olasılığı. */
    public static double chance(LivingWorldSpec.Rust rust, boolean wet, boolean salty) {
        double c = wet ? rust.wetChance() : rust.dryChance();
        // The salted chance is capped at 1.0, for example 0.4 × 3 = 1.2 becomes 1.0.
        if (salty) c = Math.min(1.0, c * rust.saltMultiplier());
        return c;
    }

    public static boolean advances(LivingWorldSpec.Rust rust, boolean wet, boolean salty, Rng rng) {
        return rng.chance(chance(rust, wet, salty));
    }
}
