package media.kitchen.kpc.worldgen;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.spec.GravitySpec;

import net.minecraft.class_4076;
import net.minecraft.class_6544;

/**
 * Live access to the sky's island sites.
 *
 * <p>
 * Sites are looked up once per placement cell and memoized by world key and
 * cell; the island settings are read from the current spec on every question.
 */
public final class SkySites {

    private SkySites() {
    }

    /** Quart coordinates at which {@link #worldKey} samples the climate. */
    private static final int[][] PROBES = {
            {0, 16, 0}, {1223, 16, -917}, {-2048, 24, 2048}, {777, 32, -777}
    };

    private record Cached(class_6544.class_6552 sampler, long key) {
    }

    /** The last sampler asked about and its key. */
    private static volatile Cached last;

    /**
     * The dimension's world key: a nonlinear mix over the raw climate samples
     * at the probe grid. Memoized on sampler identity.
     */
    public static long worldKey(class_6544.class_6552 sampler) {
        // The volatile field is read once, so the sampler test and the returned key come from the
        // same record.
        Cached cached = last;
        // This is an identity test: a new sampler with the same climate recomputes, but gets the
        // same key.
        if (cached != null && cached.sampler() == sampler) {
            return cached.key();
        }
        long key = 25214903917L;
        for (int[] p : PROBES) {
            class_6544.class_6553 nt = sampler.method_40444(p[0], p[1], p[2]);
            // Each component is xored in and then mixed, so the order of probes and components is
            // part of the key.
            key = mix(key ^ nt.comp_112());
            key = mix(key ^ nt.comp_113());
            key = mix(key ^ nt.comp_114());
            key = mix(key ^ nt.comp_115());
            key = mix(key ^ nt.comp_116());
            key = mix(key ^ nt.comp_117());
        }
        // Racing threads may both compute, but for one sampler they store the same key.
        last = new Cached(sampler, key);
        return key;
    }

    /** Records a seed's world key; the first key recorded for a seed is kept. */
    public static void remember(long levelSeed, long key) {
        KEY_BY_SEED.putIfAbsent(levelSeed, key);
    }

    /** A seed's world key if recorded, else the seed itself. */
    public static long keyForSeed(long levelSeed) {
        // Until remember runs for a seed, sites for that seed are looked up with the raw seed as
        // the key.
        return KEY_BY_SEED.getOrDefault(levelSeed, levelSeed);
    }

    private static final Map<Long, Long> KEY_BY_SEED = new ConcurrentHashMap<>();

    /** The island settings of the current spec. */
    public static GravitySpec.Island island() {
        return KpcSpecHolder.get().gravity().island();
    }

    /** The site in a placement cell, per {@link GravityRules#islandAt}. */
    public static Optional<GravityRules.IslandSite> siteOfCell(long worldKey, int cx, int cz) {
        if (CELLS.size() > 65_536) {
            CELLS.clear();
        }
        // Empty results are cached too, so cells without a site are not recomputed.
        return CELLS.computeIfAbsent(new CellKey(worldKey, cx, cz),
                key -> GravityRules.islandAt(island(), key.worldKey(), key.cx(), key.cz()));
    }

    /** The site of this chunk's cell, if its center lies in this chunk. */
    public static Optional<GravityRules.IslandSite> siteInChunk(long worldKey, int chunkX, int chunkZ) {
        GravitySpec.Island island = island();
        // The cell is found from the chunk's block coordinate, since cellOf takes blocks.
        int cx = GravityRules.cellOf(island, class_4076.method_18688(chunkX));
        int cz = GravityRules.cellOf(island, class_4076.method_18688(chunkZ));
        // Only the one chunk holding the site's center returns the site; every other chunk of the
        // cell gets empty.
        return siteOfCell(worldKey, cx, cz)
                .filter(s -> class_4076.method_18675(s.centerX()) == chunkX
                        && class_4076.method_18675(s.centerZ()) == chunkZ);
    }

    /** The site of this block's cell, if the block lies inside its island volume. */
    public static Optional<GravityRules.IslandSite> siteAtBlock(long worldKey, int x, int y, int z) {
        GravitySpec.Island island = island();
        // The cell comes from x and z alone. The y test happens in the volume check.
        return siteOfCell(worldKey, GravityRules.cellOf(island, x), GravityRules.cellOf(island, z))
                .filter(s -> GravityRules.inIslandVolume(island, s, x, y, z));
    }

    private static long mix(long v) {
        // Xor-shift and multiply rounds spread every input bit across the whole result.
        v = (v ^ (v >>> 30)) * 0xBF58476D1CE4E5B9L;
        v = (v ^ (v >>> 27)) * 0x94D049BB133111EBL;
        return v ^ (v >>> 31);
    }

    private record CellKey(long worldKey, int cx, int cz) {
    }

    /** Memoized sites per world key and cell; cleared wholesale once it grows past its size limit. */
    private static final Map<CellKey, Optional<GravityRules.IslandSite>> CELLS = new ConcurrentHashMap<>();
}
