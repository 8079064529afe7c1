package media.kitchen.rules.kpc.world;

import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.spec.BiomesSpec;

public final class RegionRules {

    private RegionRules() {}

    // Yüzey ve mağara ızgaraları aynı hücre desenini paylaşmasın diye ayrı tuzlar.
    private static final int SALT_SURFACE = 0x51A7;
    private static final int SALT_CAVES = 0xCA3E;

    /** Yüzey bölgesinin indeksi (kinds listesinde) veya -1 (bölge yok). */
    public static int regionKind(BiomesSpec.Regions regions, long worldKey, int x, int z) {
        // With no kinds the result is -1. With total weight ≤ 0 it is 0, the first kind.
        if (regions.kinds().isEmpty()) return -1;
        long cell = cellAt(regions.grid(), worldKey ^ SALT_SURFACE, x, z);
        double total = regions.totalWeight();
        if (total <= 0) return 0;
        // The cell hash is rotated by an amount the jitter in cellAt does not use, so the kind
        // choice draws different bits from those that placed the cell centre.
        double roll = GravityRules.unit(Long.rotateLeft(cell, 23)) * total;
        for (int i = 0; i < regions.kinds().size(); i++) {
            // This is a cumulative walk, and negative weights count as 0. Example: weights 1 and 3
            // give total 4; a roll of 0.5 picks kind 0 and a roll of 2.0 picks kind 1.
            roll -= Math.max(0, regions.kinds().get(i).weight());
            if (roll < 0) return i;
        }
        // This is reached only if the roll outlasts every weight, e.g. when totalWeight exceeds
        // the sum of the clamped weights.
        return regions.kinds().size() - 1;
    }

    /**
     * Vanilla biyomu bölge planına göre eşle: hedef biyom id'si
     * veya null (bölge ya da eşleme yok).
     */
    public static String remap(BiomesSpec.Regions regions, long worldKey, int x, int z, String vanillaBiome) {
        int kind = regionKind(regions, worldKey, x, z);
        if (kind < 0) return null;
        // The result is null when this region has no entry for the biome.
        return regions.kinds().get(kind).remap().get(vanillaBiome);
    }

    /** Konum mağara bölgesine düşüyor mu (hücre başına regionChance, deterministik). */
    public static boolean inCaveRegion(BiomesSpec.Caves caves, long worldKey, int x, int z) {
        long cell = cellAt(caves.grid(), worldKey ^ SALT_CAVES, x, z);
        return GravityRules.unit(Long.rotateLeft(cell, 41)) < caves.regionChance();
    }

    /**
     * Derinlik [minDepth, maxDepth] bandında mı?
     */
    public static boolean inCaveBand(BiomesSpec.Caves caves, double depth) {
        return depth >= caves.minDepth() && depth <= caves.maxDepth();
    }

    /**
     * Mağara biyomu seçimi: vanilla biyomu remapVanilla listesindeyse VEYA derinlik
     * bandın içindeyse, sıcaklık/neme uyan ilk tür döner; aksi halde null.
     */
    public static String caveBiome(
            BiomesSpec.Caves caves, String vanillaBiome, double temperature, double humidity, double depth) {
        boolean vanillaCave = caves.remapVanilla().contains(vanillaBiome);
        // A listed vanilla cave biome qualifies at any depth. Otherwise the depth must fall in the
        // band. Among kinds, list order decides.
        if (!vanillaCave && !inCaveBand(caves, depth)) return null;
        for (var k : caves.kinds()) {
            if (k.fits(temperature, humidity)) return k.id();
        }
        return null;
    }

    /** Çarpıtılmış konuma en yakın, jitter'lı hücre merkezinin hash'i (Voronoi hücresi). */
    public static long cellAt(BiomesSpec.Grid grid, long seed, int x, int z) {
        // Cells are never smaller than 64 blocks.
        final int cell = Math.max(64, grid.cellBlocks());
        // İsteğe bağlı alan çarpıtması: iki oktav value noise, hücre sınırlarını düzensizleştirir.
        double wx = x;
        double wz = z;
        if (grid.warpBlocks() > 0 && grid.warpScaleBlocks() > 0) {
            double s = grid.warpScaleBlocks();
            // Each axis uses its own noise seeds so x and z warp independently. The second octave
            // runs at 0.37 of the scale with half the weight, so the shift is at most
            // 1.5·warpBlocks per axis.
            wx = x + grid.warpBlocks() * (valueNoise(seed ^ 0x77L, x / s, z / s)
                    + 0.5 * valueNoise(seed ^ 0x78L, x / (s * 0.37), z / (s * 0.37)));
            wz = z + grid.warpBlocks() * (valueNoise(seed ^ 0x79L, x / s, z / s)
                    + 0.5 * valueNoise(seed ^ 0x7aL, x / (s * 0.37), z / (s * 0.37)));
        }
        int cx = (int) Math.floor(wx / cell);
        int cz = (int) Math.floor(wz / cell);
        // Jitter capped at 0.5 keeps each centre within its own cell, which is why only the 3×3
        // neighbourhood is searched.
        double jitter = Math.max(0, Math.min(0.5, grid.jitter()));
        long best = 0;
        double bestD = Double.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int ox = cx + dx;
                int oz = cz + dz;
                long h = GravityRules.cellHash(ox, oz, seed);
                double px = (ox + 0.5 + (GravityRules.unit(h) * 2 - 1) * jitter) * cell;
                double pz = (oz + 0.5 + (GravityRules.unit(Long.rotateLeft(h, 29)) * 2 - 1) * jitter) * cell;
                double d = (px - wx) * (px - wx) + (pz - wz) * (pz - wz);
                // Strict < with a fixed scan order keeps the first of equally near centres, so the
                // result is deterministic.
                if (d < bestD) {
                    bestD = d;
                    best = h;
                }
            }
        }
        return best;
    }

    /**
     * Smoothstep ara değerlemeli 2B value noise; sonuç [-1,1].
     */
    public static double valueNoise(long seed, double x, double z) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        double fx = x - x0;
        double fz = z - z0;
        // Smoothstep 3f² − 2f³ has zero slope at the lattice points, so the noise has no creases
        // along cell edges.
        double sx = fx * fx * (3 - 2 * fx);
        double sz = fz * fz * (3 - 2 * fz);
        double a = lattice(seed, x0, z0);
        double b = lattice(seed, x0 + 1, z0);
        double c = lattice(seed, x0, z0 + 1);
        double d = lattice(seed, x0 + 1, z0 + 1);
        double top = a + (b - a) * sx;
        double bottom = c + (d - c) * sx;
        return (top + (bottom - top) * sz) * 2 - 1;
    }

    private static double lattice(long salted, int x, int z) {
        return GravityRules.unit(GravityRules.cellHash(x, z, salted));
    }
}
