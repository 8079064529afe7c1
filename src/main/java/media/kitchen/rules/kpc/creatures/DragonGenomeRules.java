package media.kitchen.rules.kpc.creatures;

import media.kitchen.rules.spec.CreaturesSpec;

/**
 * The pure genetic core of the genome-driven wild Eastern Dragons: seeding a dragon's
 * innate {@link Disposition}, the pairwise {@link #breed inheritance} and {@link #blend}
 * functions, and the gene-to-behaviour mappings that drive each capability (aggression,
 * territoriality, caution, curiosity, greed, sociability). Every method here is
 * deterministic and side-effect-free.
 *
 * <p>A wild dragon's disposition is <em>seeded from the world seed</em> and the mob's id,
 * so the same world and mob always yield the same disposition.
 */
public final class DragonGenomeRules {

    private DragonGenomeRules() {}

    /** The five innate traits, each a 0..1 gene. */
    public record Disposition(
            /** 0 placid .. 1 fiery. */
            double aggression,
            /** 0 free-ranging .. 1 fiercely territorial. Drives the defended lair radius. */
            double territoriality,
            /** 0 bold .. 1 skittish. Raises the flee threshold. */
            double caution,
            /** 0 indifferent .. 1 inquisitive. Drives the approach radius. */
            double curiosity,
            /** 0 sated .. 1 greedy. Drives hunting. */
            double greed) {

        /** Deterministically seed a disposition from the world seed + the mob's id. */
        public static Disposition fromSeed(long worldSeed, long mobId) {
            // Each trait reads its own fixed lane, 1 to 5. Changing a lane number or the argument
            // order gives every existing dragon a different disposition.
            return new Disposition(
                    trait(worldSeed, mobId, 1), trait(worldSeed, mobId, 2), trait(worldSeed, mobId, 3),
                    trait(worldSeed, mobId, 4), trait(worldSeed, mobId, 5));
        }

        /**
         * Whether the dragon stands and fights rather than retreats, given the threat of a
         * blow. An aggressive, territorial dragon fights even small provocations; a cautious
         * one needs a much bigger threat to stand rather than flee.
         */
        public boolean confronts(double threat) {
            // Drive is the threat scaled by the mean of aggression and territoriality. It must
            // strictly exceed caution, so threat 1, aggression 0.8 and territoriality 0.6 give
            // drive 0.7, and that still retreats at caution 0.7. A zero threat never confronts,
            // because caution is never below 0.
            double drive = threat * ((aggression + territoriality) * 0.5);
            return drive > caution;
        }

        /** A short flavour label ("tyrant", "skittish", …). */
        public String epithet() {
            // The first matching rule wins, so order matters. A dragon with aggression 0.8,
            // territoriality 0.6 and caution 0.9 is a tyrant, not skittish.
            if (aggression > 0.7 && territoriality > 0.5) {
                return "tyrant";
            }
            if (caution > 0.7) {
                return "skittish";
            }
            if (curiosity > 0.7) {
                return "inquisitive";
            }
            if (greed > 0.7) {
                return "glutton";
            }
            if (territoriality > 0.7) {
                return "sentinel";
            }
            if (aggression > 0.6) {
                return "hothead";
            }
            return "even-tempered";
        }
    }

    /** A dragon's genome: its {@link Disposition} plus a few physical genes. */
    public record Genome(
            Disposition disposition,
            /** 0 nearsighted .. 1 keen-eyed. */
            double eyesight,
            /** 0 slow-growing .. 1 fast-growing. */
            double maturationRate,
            /** 0 small as a hatchling .. 1 largest initial state. */
            double earlyGrowth,
            /** The elemental affinity. */
            String element) {
    }

    // ----- seeding ----------------------------------------------------------------------

    /** SplitMix64 step — a well-distributed 64-bit scrambler. */
    private static long splitmix64(long z) {
        z += 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** Advance {@code s} and return the next 64-bit value (self-contained SplitMix64 stream). */
    private static long next(long[] s) {
        // This mutates s[0], so every call consumes one step of the stream. The order of draws in
        // breed and blend decides which random value each gene receives.
        s[0] += 0x9E3779B97F4A7C15L;
        long z = s[0];
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** One 0..1 trait for (world seed, mob id, trait lane). Stable across runs. */
    private static double trait(long worldSeed, long mobId, long salt) {
        // Odd multiples of the lane salt give each lane a distinct offset, so one world seed and
        // mob id still hash differently per trait.
        long h = splitmix64(worldSeed ^ Long.rotateLeft(mobId, 17) ^ (salt * 0x9E3779B97F4A7C15L));
        // The result is a multiple of 1/65536 and never reaches 1.0. For example, 0xFFFF gives
        // 65535/65536, about 0.99998.
        return ((h >>> 48) & 0xFFFFL) / 65536.0; // top 16 bits -> [0,1)
    }

    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    // ----- inheritance ------------------------------------------------------------------

    /** One inherited gene in [0,1]: pick a parent's value, then perturb by up to ±mutMaxPct. */
    private static double inherit(long[] s, double a, double b, int mutMaxPct) {
        // The low bit of one draw picks the parent, and a second draw picks the mutation. Every
        // inherit call consumes exactly two draws.
        double pick = ((next(s) & 1) == 0) ? a : b;
        // The unsigned remainder lies in 0..2m, so this yields a whole percent in -m..+m. With m =
        // 5 that is -0.05..+0.05, and with m = 0 it is always 0.
        long m = Long.remainderUnsigned(next(s), 2L * mutMaxPct + 1) - mutMaxPct;
        // The clamp keeps the gene in [0,1] at the edges: 0.98 + 0.05 becomes 1.0.
        return clamp01(pick + (m / 100.0));
    }

    /**
     * Mean/blend inheritance: average the parent values in {@code [0,1]}, then perturb by up
     * to ±{@code mutMaxPct}.
     */
    private static double average(long[] s, double a, double b, int mutMaxPct) {
        // Unlike inherit, this consumes only one draw per gene.
        long m = Long.remainderUnsigned(next(s), 2L * mutMaxPct + 1) - mutMaxPct;
        return clamp01((a + b) * 0.5 + (m / 100.0));
    }

    /** Neutral genome for a wild spawn (which has no parents to inherit from). */
    public static Genome wild(long worldSeed, long mobId, double maturationRate, double earlyGrowth, String element) {
        // Wild dragons always get eyesight 0.5. The element passes through unchanged; only the two
        // growth genes are clamped.
        return new Genome(Disposition.fromSeed(worldSeed, mobId), 0.5,
                clamp01(maturationRate), clamp01(earlyGrowth), element);
    }

    /**
     * Pick-a-parent inheritance: every value (disposition and physical genes) inherited
     * from one of the two parents plus small mutation, the element drawn from a parent.
     */
    public static Genome breed(CreaturesSpec.Genetics g, Genome a, Genome b, long seed) {
        // This uses a different multiplier and offset from blend, so one seed gives unrelated
        // offspring under the two schemes.
        long[] s = {seed * 0x2545F4914F6CDD1DL + 0x9E37L};
        int m = g.mutationMaxPct();
        Disposition da = a.disposition, db = b.disposition;
        // The draw order is five disposition genes, then three physical genes, then the element
        // bit, 17 draws in all. Reordering changes the offspring for a given seed.
        Disposition d = new Disposition(
                inherit(s, da.aggression, db.aggression, m),
                inherit(s, da.territoriality, db.territoriality, m),
                inherit(s, da.caution, db.caution, m),
                inherit(s, da.curiosity, db.curiosity, m),
                inherit(s, da.greed, db.greed, m));
        return new Genome(
                d,
                inherit(s, a.eyesight, b.eyesight, m),
                inherit(s, a.maturationRate, b.maturationRate, m),
                inherit(s, a.earlyGrowth, b.earlyGrowth, m),
                ((next(s) & 1) == 0) ? a.element : b.element);
    }

    /** Blend inheritance: average each gene, then perturb; the element drawn from a parent. */
    public static Genome blend(CreaturesSpec.Genetics g, Genome a, Genome b, long seed) {
        // blend draws nine values per call: eight genes at one draw each, plus the element bit.
        long[] s = {seed * -3335678366873096957L + 0x1234L};
        int m = g.mutationMaxPct();
        Disposition da = a.disposition, db = b.disposition;
        Disposition d = new Disposition(
                average(s, da.aggression, db.aggression, m),
                average(s, da.territoriality, db.territoriality, m),
                average(s, da.caution, db.caution, m),
                average(s, da.curiosity, db.curiosity, m),
                average(s, da.greed, db.greed, m));
        return new Genome(
                d,
                average(s, a.eyesight, b.eyesight, m),
                average(s, a.maturationRate, b.maturationRate, m),
                average(s, a.earlyGrowth, b.earlyGrowth, m),
                ((next(s) & 1) == 0) ? a.element : b.element);
    }

    // ----- gene -> behaviour mappings ---------------------------------------------------

    /** Radius within which this dragon will approach others (curiosity). */
    public static double approachRadius(CreaturesSpec.Genetics g, Disposition d) {
        // Linear in curiosity, giving base at 0 up to base plus approachRadiusPerCuriosity at 1.
        return g.approachRadiusBase() + g.approachRadiusPerCuriosity() * d.curiosity;
    }

    /** Radius defended around its lair (territoriality); 0 when it keeps no lair at all. */
    public static double homeRadius(CreaturesSpec.Genetics g, Disposition d) {
        // The comparison is strict, so a territoriality exactly equal to territorialAbove already
        // keeps a lair.
        return d.territoriality < g.territorialAbove() ? 0.0
                : g.homeRadiusBase() + g.homeRadiusPerTerritoriality() * d.territoriality;
    }

    /**
     * How threatening one blow looks, 0.25..1, from the fraction of the dragon's max health
     * it took. A hit of a quarter of max health or more is a full threat; a non-positive
     * max health counts as a full threat too.
     */
    public static double blowThreat(double damage, double maxHealth) {
        // Damage 5 of max 100 gives 0.25 + 0.15 = 0.4. A quarter of max gives 0.25 + 0.75 = 1.0. A
        // zero-damage blow still counts 0.25.
        return Math.min(1.0, 0.25 + 3.0 * (maxHealth <= 0 ? 1.0 : damage / maxHealth));
    }

    /** Health fraction below which this dragon breaks off combat to live (caution). */
    public static double fleeBelow(CreaturesSpec.Genetics g, Disposition d) {
        return g.fleeBelowBase() + g.fleeBelowPerCaution() * d.caution;
    }

    /** Hunt chance (greed); 0 for a sated, non-predatory dragon. */
    public static double huntChance(CreaturesSpec.Genetics g, Disposition d) {
        // Not clamped here. A greedy dragon's chance runs up to huntChancePerGreed.
        return d.greed < g.greedyAbove() ? 0.0 : g.huntChancePerGreed() * d.greed;
    }

    /** Whether this dragon is sociable: not too cautious and curious enough. */
    public static boolean sociable(CreaturesSpec.Genetics g, Disposition d) {
        // Both bounds are strict, so equality with either threshold is not sociable.
        return d.caution < g.sociableCautionBelow() && d.curiosity > g.sociableCuriosityAbove();
    }
}
