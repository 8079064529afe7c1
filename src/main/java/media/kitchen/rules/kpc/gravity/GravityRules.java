package media.kitchen.rules.kpc.gravity;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.GravitySpec;

/**
 * GravityRules — the gravity-anomaly field and the seeded floating-island
 * maths. Pure: no world access, so it is testable and the same seed always
 * gives the same result.
 *
 * Anomaly model:
 * For a position {@code pos} the local gravity scale is
 *   scale = 1 - sum_over_anomalies( strength_i * (1 - dist_i/radius_i)^2 )
 * — each anomaly contributes a square-law bell that peaks at its center and
 * fades to nothing at its radius.
 *
 * <ul>
 *   <li>scale == 1   → normal gravity.</li>
 *   <li>scale == 0   → zero-g (gravity fully cancelled).</li>
 *   <li>scale &lt; 0 → anti-gravity: bodies get pushed up.</li>
 * </ul>
 *
 * The push function turns the scale into the per-tick adjustment the caller
 * adds to an entity's delta-movement.
 */
public final class GravityRules {

    public static final String KIND_MEADOW = "meadow";
    public static final String KIND_CRAG = "crag";

    private GravityRules() {}

    /** One live gravity-anomaly source. */
    public record Anomaly(Vec3 center, double radius, double strength) {}

    /**
     * Net gravity scale at {@code pos} given the set of active anomalies. Returns 1
     * (normal g) when no anomaly is within reach; below 0 means anti-grav, which
     * needs enough strength close enough to a center.
     */
    public static double gravityScaleAt(Vec3 pos, List<Anomaly> anomalies) {
        // Contributions stack. For example, strength 1.5 at a quarter of the radius gives t 0.75
        // and subtracts about 0.84, leaving 0.16. Overlapping anomalies can go below 0 where
        // neither alone would.
        double scale = 1.0;
        for (Anomaly a : anomalies) {
            // A non-positive radius is skipped, so d / radius never divides by zero.
            if (a.radius() <= 0.0) continue;
            double d = dist(pos, a.center());
            // The negated form gives nothing at the exact edge and skips a NaN distance.
            if (!(d < a.radius())) continue;
            double t = 1.0 - d / a.radius();
            scale -= a.strength() * t * t;
        }
        return scale;
    }

    /**
     * True when the scale at {@code pos} is NEGATIVE — the body gets pushed UP.
     */
    public static boolean lifts(Vec3 pos, List<Anomaly> anomalies) {
        return gravityScaleAt(pos, anomalies) < 0.0;
    }

    /**
     * The unit direction gravity points AT {@code pos} given the anomaly set —
     * standard gravity is (0,-1,0); each anomaly bends it toward its center with
     * the same square-law bell scaled by {@code attraction}. Falls back to
     * (0,-1,0) when the pulls cancel out.
     */
    public static Vec3 gravityDirection(Vec3 pos, List<Anomaly> anomalies,
                                        GravitySpec.AnomalySpec spec) {
        double scale = gravityScaleAt(pos, anomalies);
        // The downward part shrinks with the scale and reaches 0 at zero-g.
        double gx = 0, gy = -Math.max(0.0, scale), gz = 0;

        // anti-grav: the base direction points up
        if (scale < 0.0) {
            // In anti-grav the base points up at 35% of the magnitude. For example, scale -2 gives
            // gy +0.7.
            gy = -scale * 0.35;
        }

        // bend gravity toward each anomaly — bell-soft attraction
        for (Anomaly a : anomalies) {
            if (a.radius() <= 0.0) continue;
            double d = dist(pos, a.center());
            // The centre itself is skipped because the direction to it cannot be normalised.
            if (d >= a.radius() || d < 1.0e-6) continue;
            double t = 1.0 - d / a.radius();
            double pull = a.strength() * t * t * spec.attraction();
            Vec3 to = new Vec3(a.center().x() - pos.x(), a.center().y() - pos.y(),
                    a.center().z() - pos.z()).normalize();
            gx += to.x() * pull;
            gy += to.y() * pull;
            gz += to.z() * pull;
        }
        // normalise
        double len = Math.sqrt(gx * gx + gy * gy + gz * gz);
        // When everything cancels, it falls back to straight down rather than producing NaN.
        if (len < 1.0e-6) return new Vec3(0, -1, 0);
        return new Vec3(gx / len, gy / len, gz / len);
    }

    /**
     * Push/lift acceleration to ADD INTO the entity's delta-movement this tick.
     * Near-normal gravity (scale &ge; 0.999) gives no push. Otherwise the
     * vertical part makes up the gravity deficit ({@code 1 - scale} of
     * {@code gravityPerTick}), with an extra {@code liftPerTick} lift in
     * anti-gravity, plus a 3-D pull toward each anomaly's centre.
     *
     * <p>Returns a {@link Push} so the apply site can either add it directly or do its
     * own merging. The vector is in blocks-per-tick added to delta-movement.
     */
    public static Push push(GravitySpec.AnomalySpec spec, Vec3 pos, List<Anomaly> anomalies,
                            boolean onGround) {
        double scale = gravityScaleAt(pos, anomalies);
        // The early return also skips the pull loop, so the weak outskirts of an anomaly leave
        // movement untouched.
        if (scale >= 0.999) return new Push(0, 0, 0);

        // base: the lift that makes up the deficit vs normal gravity
        double dy = (1.0 - scale) * spec.gravityPerTick();
        // This replaces the deficit formula. For example, scale -0.5, gravity 0.08 and lift 0.1
        // give 0.08 + 0.05 = 0.13.
        if (scale < 0.0) dy = spec.gravityPerTick() + (-scale) * spec.liftPerTick(); // anti-grav

        double dx = 0, dz = 0;
        for (Anomaly a : anomalies) {
            if (a.radius() <= 0.0) continue;
            double d = dist(pos, a.center());
            if (d >= a.radius() || d < 1.0e-6) continue;
            double t = 1.0 - d / a.radius();
            // Unlike gravityDirection, the pull here is also scaled by gravityPerTick, so it is in
            // blocks per tick.
            double pull = a.strength() * t * t * spec.attraction() * spec.gravityPerTick();
            // a 3-D pull toward the anomaly's centre
            Vec3 to = new Vec3(a.center().x() - pos.x(),
                    a.center().y() - pos.y(),
                    a.center().z() - pos.z()).normalize();
            dx += to.x() * pull;
            dz += to.z() * pull;
            dy += to.y() * pull;
        }

        // never push a body on the ground downward
        if (onGround && dy < 0) dy = 0;
        return new Push(dx, dy, dz);
    }

    /** A 3-slot delta-movement nudge. */
    public record Push(double dx, double dy, double dz) {}

    private static double dist(Vec3 a, Vec3 b) {
        double dx = a.x() - b.x(), dy = a.y() - b.y(), dz = a.z() - b.z();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    // ---------------------------------------------------------------------------
    // Simple field helpers.
    // ---------------------------------------------------------------------------

    /** Per-tick upward push for a body {@code distance} blocks from the anchor. */
    public static double upwardPush(GravitySpec.Field field, double distance) {
        // The radius is inclusive, and the push is flat with no fall-off.
        return distance <= field.radius() ? field.upwardPushPerTick() : 0.0;
    }

    /** True when a body {@code distance} blocks from the anchor takes no fall damage. */
    public static boolean cancelsFallDamage(GravitySpec.Field field, double distance) {
        return field.cancelFallDamage() && distance <= field.radius();
    }

    // ---------------------------------------------------------------------------
    // Floating-island generator — deterministic from the world seed and cell.
    // ---------------------------------------------------------------------------

    /**
     * Hash a 2D integer cell + world seed to a deterministic 64-bit value. A
     * splitmix-style avalanche spreads every input bit over the output, which the
     * site selector relies on for its threshold compare.
     */
    public static long cellHash(int cellX, int cellZ, long worldSeed) {
        // Each coordinate gets its own multiplier, so x and z are not interchangeable in the mix.
        long h = (long) cellX * 0x9E3779B97F4A7C15L;
        h ^= (long) cellZ * 0xC2B2AE3D27D4EB4FL;
        // Java long multiplication wraps modulo 2^64. The wrap is part of the mixing.
        h ^= worldSeed * -2960836687051489901L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        return h ^ (h >>> 31);
    }

    /** Project a cell hash to a stable [0, 1) sample — used by the density threshold. */
    public static double unit(long hash) {
        // The top 24 bits are divided by 2^24, so the sample is always below 1.
        return (hash >>> 40) / (double) (1L << 24);
    }

    /** A picked site for one floating island. */
    public record IslandSite(int centerX, int centerY, int centerZ, int planetRadius,
                             int extent, long seed, String kind) {}

    /** The cell containing a block coordinate, under the floating-island cell stride. */
    public static int cellOf(GravitySpec.Island island, int blockCoord) {
        return Math.floorDiv(blockCoord, island.siteCellBlocks());
    }

    /**
     * Is there an island site in cell ({@code cellX}, {@code cellZ})? Deterministic
     * from the cell hash; empty when its {@link #unit} sample misses the density
     * threshold.
     */
    public static Optional<IslandSite> islandAt(GravitySpec.Island island, long worldSeed,
                                                int cellX, int cellZ) {
        long h = cellHash(cellX, cellZ, worldSeed);
        // siteDensity is roughly the fraction of cells that hold an island.
        if (unit(h) >= island.siteDensity()) return Optional.empty();
        // Rotating one hash by different amounts gives separate values for kind, x, z and y
        // without rehashing.
        long hk = Long.rotateLeft(h, 17);
        long hx = Long.rotateLeft(h, 29);
        long hz = Long.rotateLeft(h, 43);
        long hy = Long.rotateLeft(h, 7);
        int cell = island.siteCellBlocks();
        // Keep the island's reach (extent + buffer) inside the cell so two islands
        // don't intersect.
        int margin = Math.min(island.extentMax() + 2, cell / 2 - 1);
        // The margin is capped at half the cell minus 1, and the span is floored at 1. For
        // example, cell 128 with extentMax 40 gives margin 42 and span 44.
        int span = Math.max(1, cell - 2 * margin);
        // remainderUnsigned keeps the offset in [0, span) even when the hash is negative as a
        // long.
        int cx = cellX * cell + margin + (int) Long.remainderUnsigned(hx, span);
        int cz = cellZ * cell + margin + (int) Long.remainderUnsigned(hz, span);
        int y = island.minY()
                + (int) Long.remainderUnsigned(hy, Math.max(1, island.maxY() - island.minY() + 1));
        List<Shape> layout = islandLayout(island, h);
        // The hash residue picks roughly one site in three as a crag.
        String kind = Long.remainderUnsigned(hk, 3L) == 0 ? "crag" : "meadow";
        // The site radius comes from the first shape, the planet. The stored seed is the cell
        // hash, so islandLayout(island, seed) rebuilds the same shapes.
        return Optional.of(new IslandSite(cx, y, cz, layout.get(0).radius(),
                islandExtent(island, layout), h, kind));
    }

    /**
     * Is (x, y, z) inside this site's volume? A cylinder of {@code extent}
     * around the centre, down to {@code biomeFloorBelow} under it, instead of
     * tracing every shape — a superset of the actual blocks.
     */
    public static boolean inIslandVolume(GravitySpec.Island island, IslandSite s,
                                         int x, int y, int z) {
        // Only a floor is checked; any height above it counts as inside.
        if (y < s.centerY() - island.biomeFloorBelow()) return false;
        // The differences are held in long so that squaring cannot overflow an int.
        long dx = x - s.centerX(), dz = z - s.centerZ();
        long r = s.extent();
        return dx * dx + dz * dz <= r * r;
    }

    /** Horizontal reach of a layout plus a 2-block buffer, capped at {@code extentMax}. */
    public static int islandExtent(GravitySpec.Island island, List<Shape> layout) {
        int extent = 0;
        for (Shape sh : layout) {
            // Reach uses the larger of |dx| and |dz| plus the radius. Bridges and stairs have
            // radius 0, so they add only the 2-block buffer.
            extent = Math.max(extent, Math.max(Math.abs(sh.at().dx()), Math.abs(sh.at().dz()))
                    + sh.radius() + 2);
        }
        return Math.min(island.extentMax(), extent);
    }

    /** Origin-relative bounding box of a layout. */
    public record Bounds(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}

    public static Bounds layoutBounds(List<Shape> layout) {
        // Starting at 0 keeps the origin inside the box, even for an empty layout.
        int minX = 0, minY = 0, minZ = 0, maxX = 0, maxY = 0, maxZ = 0;
        for (Shape sh : layout) {
            int r = sh.radius();
            // planets reach r up and down; pads hang their thickness below; everything else sits flat
            int below = sh.kind().equals("planet") ? r : sh.kind().equals("pad") ? sh.thickness() : 0;
            int above = sh.kind().equals("planet") ? r : 1;
            minX = Math.min(minX, sh.at().dx() - r);
            maxX = Math.max(maxX, sh.at().dx() + r);
            minZ = Math.min(minZ, sh.at().dz() - r);
            maxZ = Math.max(maxZ, sh.at().dz() + r);
            minY = Math.min(minY, sh.at().dy() - below);
            maxY = Math.max(maxY, sh.at().dy() + above);
        }
        return new Bounds(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * One primitive of the island's assembled shape, origin-relative. {@code kind}
     * is "planet", "pad", "bridge" or "stair"; bridges and stairs carry no radius
     * or thickness.
     */
    public record Shape(String kind, Offset at, int radius, int thickness) {}

    /**
     * Deterministic island layout for {@code seed}: a planet at the origin, pads
     * around it, chains of smaller pads linked back by bridges, and a staircase
     * from the lowest pad toward the planet.
     */
    public static List<Shape> islandLayout(GravitySpec.Island island, long seed) {
        List<Shape> out = new ArrayList<>();
        // The one-element array carries the generator state through next(). Every layout depends
        // on the exact order of draws below, so adding, removing or reordering a draw changes
        // every island for existing seeds.
        long[] s = { seed ^ 0x5DEECE66DL };
        int planet = island.planetRadiusMin()
                + (int) (next(s) * (island.planetRadiusMax() - island.planetRadiusMin() + 1));
        out.add(new Shape("planet", new Offset(0, 0, 0), planet, island.shellThickness()));
        int pads = island.padsMin() + (int) (next(s) * (island.padsMax() - island.padsMin() + 1));
        int lowestY = 0;
        Offset lowest = null;
        for (int i = 0; i < pads; i++) {
            // Pads are spaced evenly round the planet, each nudged up to 0.6 rad further round.
            double a = Math.PI * 2 * i / pads + next(s) * 0.6;
            // The distance runs from planet + 6 up to planet + padSpreadMax.
            double dist = planet + 6 + next(s) * (island.padSpreadMax() - 6);
            // Y falls in -padDropMax to padRiseMax - 1.
            int y = -island.padDropMax() + (int) (next(s) * (island.padDropMax() + island.padRiseMax()));
            int r = island.radiusMin() + (int) (next(s) * (island.radiusMax() - island.radiusMin() + 1));
            Offset at = new Offset((int) Math.round(Math.cos(a) * dist), y,
                    (int) Math.round(Math.sin(a) * dist));
            out.add(new Shape("pad", at, r, 3));
            // The strict < means that among equally low pads the first one wins.
            if (lowest == null || y < lowestY) { lowest = at; lowestY = y; }
        }
        // Chains: smaller pads leading outward from each pad, each bridged back to the
        // previous one. A chain stops at the first link that would leave the extent
        // budget (+2 buffer).
        List<Shape> chains = new ArrayList<>();
        // Iterating a copy and collecting into a separate list means new chain pads never grow
        // chains of their own.
        for (Shape pad : new ArrayList<>(out)) {
            if (!pad.kind().equals("pad")) continue;
            int links = island.chainMin() + (int) (next(s) * (island.chainMax() - island.chainMin() + 1));
            Offset prev = pad.at();
            int prevR = pad.radius();
            double ang = Math.atan2(pad.at().dz(), pad.at().dx());
            for (int i = 0; i < links; i++) {
                // Each link shrinks by 1 or 2 blocks, never below radius 2.
                int r = Math.max(2, prevR - 1 - (int) (next(s) * 2));
                ang += (next(s) - 0.5) * 0.9;
                double gap = prevR + r + 3 + next(s) * 4;
                int dy = (int) Math.round((next(s) - 0.5) * 6);
                Offset at = new Offset(prev.dx() + (int) Math.round(Math.cos(ang) * gap),
                        prev.dy() + dy, prev.dz() + (int) Math.round(Math.sin(ang) * gap));
                // The chain breaks rather than skipping, so later links draw nothing. Changing
                // extentMax therefore shifts the stream for every following pad.
                if (Math.max(Math.abs(at.dx()), Math.abs(at.dz())) + r + 2 > island.extentMax()) break;
                chains.add(new Shape("pad", at, r, 2));
                double bx = at.dx() - prev.dx(), bz = at.dz() - prev.dz();
                double len = Math.max(1, Math.sqrt(bx * bx + bz * bz));
                // There are at least 2 steps; with k running 0 to steps inclusive, that gives up
                // to steps + 1 bridge blocks.
                int steps = (int) Math.max(2, len - prevR - r + 1);
                for (int k = 0; k <= steps; k++) {
                    // The bridge starts at the previous pad's rim and stops at the new pad's
                    // centre once t reaches 1.
                    double t = (prevR + k) / len;
                    if (t > 1) break;
                    chains.add(new Shape("bridge", new Offset((int) Math.round(prev.dx() + bx * t),
                            (int) Math.round(prev.dy() + dy * t), (int) Math.round(prev.dz() + bz * t)), 0, 0));
                }
                prev = at;
                prevR = r;
            }
        }
        out.addAll(chains);
        // Staircase from the lowest pad toward the planet, wobbling sideways; the height
        // eases in, changing slowly near the pad.
        if (lowest != null) {
            double dx = -lowest.dx(), dz = -lowest.dz();
            double len = Math.sqrt(dx * dx + dz * dz);
            // There are at least 4 stair steps, even when the pad sits close to the planet.
            int steps = (int) Math.max(4, len - planet - 2);
            for (int i = 0; i < steps; i++) {
                // t stays strictly between 0 and 1, so no step lands on the pad or the origin.
                double t = (i + 1.0) / (steps + 1.0);
                double wob = Math.sin(i * 0.9) * 1.5;
                double px = lowest.dx() + dx * t + (-dz / len) * wob;
                double pz = lowest.dz() + dz * t + (dx / len) * wob;
                // The t² easing keeps steps shallow near the pad. For example, lowestY -10 at t
                // 0.5 gives -7.5 before the ±0.8 wobble.
                int py = (int) Math.round(lowestY + (0 - lowestY) * t * t + Math.sin(i * 1.3) * 0.8);
                out.add(new Shape("stair", new Offset((int) Math.round(px), py, (int) Math.round(pz)), 0, 0));
            }
        }
        return out;
    }

    /**
     * The doorway direction for a layout: the rounded unit x/z step from the
     * origin toward the lowest pad, y 0. (1, 0, 0) when there is no pad.
     */
    public static Offset doorway(List<Shape> layout) {
        Shape lowest = null;
        for (Shape sh : layout) {
            if (sh.kind().equals("pad") && (lowest == null || sh.at().dy() < lowest.at().dy())) {
                lowest = sh;
            }
        }
        if (lowest == null) return new Offset(1, 0, 0);
        double dx = lowest.at().dx(), dz = lowest.at().dz();
        // Rounding the unit vector gives a single block step. For example, (30, 10) has length
        // about 31.6, (0.95, 0.32), rounding to (1, 0).
        double len = Math.max(1, Math.sqrt(dx * dx + dz * dz));
        return new Offset((int) Math.round(dx / len), 0, (int) Math.round(dz / len));
    }

    /**
     * Vein anchor points evenly ringed at {@code radius} around the origin.
     */
    public static List<Offset> veinAnchors(GravitySpec.Island island, int radius, int veinCount) {
        List<Offset> out = new ArrayList<>();
        for (int i = 0; i < veinCount; i++) {
            // A veinCount of 0 returns an empty list; the division only happens inside the loop.
            double angle = 2 * Math.PI * i / veinCount;
            out.add(new Offset((int) Math.round(Math.cos(angle) * radius), 0,
                    (int) Math.round(Math.sin(angle) * radius)));
        }
        return out;
    }

    /** Splitmix64 step returning a double in [0, 1). */
    private static double next(long[] s) {
        // This advances the state by a fixed increment on every call, then mixes it.
        s[0] += 0x9E3779B97F4A7C15L;
        long z = s[0];
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z = z ^ (z >>> 31);
        // The top 53 bits fill a double's mantissa exactly, so the result is always in [0, 1).
        return (z >>> 11) / (double) (1L << 53);
    }
}
