package media.kitchen.kpc.client.world;

import media.kitchen.rules.kpc.world.WaveField;
import media.kitchen.rules.spec.LivingWorldSpec;

/**
 * Wave mesh generator. Pure math over a {@link Columns} view: a vertex lattice
 * displaced by {@link WaveField}, water surface quads emitted across it with a
 * height-based fade and crest-derived foam (sent to the caller's foam sink, in
 * tile space), plus skirt faces along shorelines next to land.
 */
public final class WaveMesh {

    private WaveMesh() { }

    public static final double VANILLA_TOP = 0.8878888888888888;
    /** How far skirt bottom vertices are pulled back from the cell edge. */
    public static final double SKIRT_INSET = 0.01;
    /** Foam quads ride slightly above the surface so they never z-fight. */
    public static final double FOAM_LIFT = 0.012;

    /**
     * A column whose surface fraction is at or above this value weighs ten times as much in the
     * vertex average.
     */
    private static final double HEAVY_WEIGHT_FROM = 0.799;

    /** A plate's columns, addressed in {@code [ix][iz]}. */
    public interface Columns {
        int size();

        int originX();

        int originZ();

        /** Whether the column has water. */
        boolean water(int ix, int iz);

        /** Surface height in blocks of a water column. */
        double top(int ix, int iz);

        double shore(int ix, int iz);

        int color(int ix, int iz);

        int light(int ix, int iz);
    }

    /** Vertex consumer (one textured vertex per call). */
    public interface Sink {
        void vertex(double x, double y, double z, int red, int green, int blue,
                float alpha, float u, float v, int packedLight);
    }

    /** Reusable per-plate buffers. */
    public static final class Scratch {
        /**
         * -1 matches no real grid size, so the first ensure always allocates.
         */
        private int gridSize = -1;
        boolean[] valid = new boolean[0];
        double[] y = new double[0];
        double[] top = new double[0];
        double[] h = new double[0];
        float[] alpha = new float[0];
        float[] foam = new float[0];
        int[] r = new int[0];
        int[] gr = new int[0];
        int[] b = new int[0];
        int[] light = new int[0];

        /**
         * Arrays are reallocated only when the grid size changes, and old contents are not
         * cleared. Every corner of a water cell has at least one water neighbour, so the faces
         * never read a stale slot.
         */
        private void ensure(int g) {
            if (g == gridSize) {
                return;
            }
            gridSize = g;
            int m = g * g;
            valid = new boolean[m];
            y = new double[m];
            top = new double[m];
            h = new double[m];
            alpha = new float[m];
            foam = new float[m];
            r = new int[m];
            gr = new int[m];
            b = new int[m];
            light = new int[m];
        }
    }

    /**
     * Builds one plate. {@code surface} receives water quads; {@code skirt} (optional)
     * receives the shoreline faces; {@code foam} (optional) receives foam quads whose
     * texcoords are world positions / 2, wrapped into the tile.
     */
    public static void build(LivingWorldSpec.Waves w, Columns c, double tSeconds, Scratch s,
                             Sink surface, Sink skirt, Sink foam) {
        int n = c.size();
        // Subdivisions below 1 are raised to 1.
        int sub = Math.max(1, w.subdivisions());
        // The lattice has g vertices per side. For example, n 16 and sub 2 give 33, which is 1089
        // vertices.
        int g = n * sub + 1;
        s.ensure(g);
        double step = 1.0 / sub;
        double bias = w.surfaceBias();
        // The floor of 1e-6 keeps the fade division from dividing by zero.
        double fadeOver = Math.max(1e-6, w.fadeFraction());
        float surfaceAlpha = (float) w.surfaceAlpha();
        int edgeFade = Math.max(0, w.edgeFade());

        // Vertex lattice: the average of the (up to four) surrounding water columns,
        // displaced by the wave surface.
        for (int gx = 0; gx < g; gx++) {
            // A vertex on a cell boundary (gx % sub == 0) touches columns gx/sub-1 and gx/sub,
            // while an interior vertex touches only gx/sub. With sub 2, gx 4 touches columns 1–2
            // and gx 5 touches only column 2. At the plate edges, water() is queried with indices
            // -1 and n.
            int ixA = (gx % sub == 0) ? gx / sub - 1 : gx / sub;
            int ixB = gx / sub;
            for (int gz = 0; gz < g; gz++) {
                int izA = (gz % sub == 0) ? gz / sub - 1 : gz / sub;
                int izB = gz / sub;
                int v = gx * g + gz;
                int cnt = 0;
                double topSum = 0.0;
                double wSum = 0.0;
                double shoreSum = 0.0;
                int rs = 0;
                int gs = 0;
                int bs = 0;
                int lo = 0;
                int hi = 0;
                for (int ix = ixA; ix <= ixB; ix++) {
                    for (int iz = izA; iz <= izB; iz++) {
                        if (!c.water(ix, iz)) {
                            continue;
                        }
                        double top = c.top(ix, iz);
                        // Columns whose surface sits high in the block weigh ten times as much.
                        double wt = (top - Math.floor(top) >= HEAVY_WEIGHT_FROM) ? 10.0 : 1.0;
                        topSum += top * wt;
                        wSum += wt;
                        // The shore value is averaged plainly over the column count, without the
                        // height weight.
                        shoreSum += c.shore(ix, iz);
                        int col = c.color(ix, iz);
                        rs += col >> 16 & 0xFF;
                        gs += col >> 8 & 0xFF;
                        bs += col & 0xFF;
                        int l = c.light(ix, iz);
                        // The two 16-bit halves of the light value are summed separately, so a
                        // carry cannot spill from one half into the other.
                        lo += l & 0xFFFF;
                        hi += l >>> 16 & 0xFFFF;
                        cnt++;
                    }
                }
                // Only vertices surrounded entirely by land are invalid, and no water face reads
                // them.
                if (cnt == 0) {
                    s.valid[v] = false;
                    continue;
                }
                s.valid[v] = true;
                double top = topSum / wSum;
                double shore = shoreSum / cnt;
                double x = c.originX() + gx * step;
                double z = c.originZ() + gz * step;
                double hh = WaveField.height(w, x, z, tSeconds, shore);
                double amp = WaveField.amplitude(w, shore);
                // Alpha is 0 wherever the height is at or below 0, and it reaches 1 at amp *
                // fadeOver. With amp 0.2 and fadeOver 0.5, that is 0.1. If amp ≤ 0, the vertex
                // gets neither surface nor foam.
                double fade = amp > 0.0 ? Math.max(0.0, Math.min(1.0, hh / (amp * fadeOver))) : 0.0;
                // The distance to the nearest plate edge is measured in lattice steps and
                // converted to blocks. With edgeFade 2 and step 0.5, a vertex one step in gets
                // 0.25.
                double edge = edgeFade > 0
                        ? Math.min(1.0, Math.min(Math.min(gx, g - 1 - gx), Math.min(gz, g - 1 - gz)) * step / edgeFade)
                        : 1.0;
                s.top[v] = top;
                s.h[v] = hh;
                s.y[v] = top + bias + hh;
                s.alpha[v] = (float) (fade * edge * surfaceAlpha);
                s.foam[v] = (float) (WaveField.foam(w, WaveField.crest01(w, hh, shore), shore) * fade * edge);
                s.r[v] = rs / cnt;
                s.gr[v] = gs / cnt;
                s.b[v] = bs / cnt;
                s.light[v] = (hi / cnt) << 16 | (lo / cnt);
            }
        }

        // Faces per water cell; skirt faces per land neighbour along each shoreline.
        for (int ix = 0; ix < n; ix++) {
            for (int iz = 0; iz < n; iz++) {
                if (!c.water(ix, iz)) {
                    continue;
                }
                double x0b = c.originX() + ix;
                double z0b = c.originZ() + iz;
                for (int sx = 0; sx < sub; sx++) {
                    for (int sz = 0; sz < sub; sz++) {
                        int gx = ix * sub + sx;
                        int gz = iz * sub + sz;
                        // Indexing is gx * g + gz, so +1 steps along z and +g steps along x.
                        int v00 = gx * g + gz;
                        int v01 = v00 + 1;
                        int v10 = v00 + g;
                        int v11 = v10 + 1;
                        double x0 = x0b + sx * step;
                        double z0 = z0b + sz * step;
                        double x1 = x0 + step;
                        double z1 = z0 + step;
                        float u0 = (float) (sx * step);
                        float u1 = (float) ((sx + 1) * step);
                        float t0 = (float) (sz * step);
                        float t1 = (float) ((sz + 1) * step);
                        // Fully transparent quads are skipped.
                        if (s.alpha[v00] + s.alpha[v01] + s.alpha[v11] + s.alpha[v10] > 0f) {
                            emit(surface, s, v00, x0, s.y[v00], z0, s.alpha[v00], u0, t0); // NW
                            emit(surface, s, v01, x0, s.y[v01], z1, s.alpha[v01], u0, t1); // SW
                            emit(surface, s, v11, x1, s.y[v11], z1, s.alpha[v11], u1, t1); // SE
                            emit(surface, s, v10, x1, s.y[v10], z0, s.alpha[v10], u1, t0); // NE
                        }
                        if (foam != null && Math.max(Math.max(s.foam[v00], s.foam[v01]),
                                Math.max(s.foam[v11], s.foam[v10])) > 0.01f) {
                            // The foam tile repeats every 2 blocks. x0 is a multiple of step, so
                            // fu0 ≤ 1 - step/2 and fu1 never passes 1. A quad therefore never
                            // straddles the tile seam.
                            float fu0 = (float) frac(x0 / 2.0);
                            float fv0 = (float) frac(z0 / 2.0);
                            float fu1 = fu0 + (float) (step / 2.0);
                            float fv1 = fv0 + (float) (step / 2.0);
                            foam.vertex(x0, s.y[v00] + FOAM_LIFT, z0, 255, 255, 255, s.foam[v00], fu0, fv0, s.light[v00]);
                            foam.vertex(x0, s.y[v01] + FOAM_LIFT, z1, 255, 255, 255, s.foam[v01], fu0, fv1, s.light[v01]);
                            foam.vertex(x1, s.y[v11] + FOAM_LIFT, z1, 255, 255, 255, s.foam[v11], fu1, fv1, s.light[v11]);
                            foam.vertex(x1, s.y[v10] + FOAM_LIFT, z0, 255, 255, 255, s.foam[v10], fu1, fv0, s.light[v10]);
                        }
                    }
                }
                // land() is false outside the plate, so skirts form only against land inside this
                // plate.
                if (skirt != null) {
                    if (land(c, ix - 1, iz)) {
                        // The west and east edges run along z (dx 0, dz 1), and the north and
                        // south edges run along x. The last two arguments give the outward
                        // direction.
                        skirtEdge(skirt, s, g, sub, step, bias, ix * sub, iz * sub, 0, 1, x0b, z0b, -1, 0);
                    }
                    if (land(c, ix + 1, iz)) {
                        skirtEdge(skirt, s, g, sub, step, bias, (ix + 1) * sub, iz * sub, 0, 1, x0b + 1.0, z0b, 1, 0);
                    }
                    if (land(c, ix, iz - 1)) {
                        skirtEdge(skirt, s, g, sub, step, bias, ix * sub, iz * sub, 1, 0, x0b, z0b, 0, -1);
                    }
                    if (land(c, ix, iz + 1)) {
                        skirtEdge(skirt, s, g, sub, step, bias, ix * sub, (iz + 1) * sub, 1, 0, x0b, z0b + 1.0, 0, 1);
                    }
                }
            }
        }
    }

    private static boolean land(Columns c, int ix, int iz) {
        int n = c.size();
        return ix >= 0 && iz >= 0 && ix < n && iz < n && !c.water(ix, iz);
    }

    /** A skirt face per boundary lattice edge: top vertices at the displaced surface,
        bottom vertices at the resting surface line, pulled back {@value SKIRT_INSET}
        from the edge. Winding is flipped for the west and south edges. */
    private static void skirtEdge(Sink sink, Scratch s, int g, int sub, double step, double bias,
                                  int gx, int gz, int dx, int dz, double xEdge, double zEdge, int ox, int oz) {
        // The bottom vertices move against the outward direction, into the water cell.
        double xi = xEdge - ox * SKIRT_INSET; // bottom verts step back from the edge
        double zi = zEdge - oz * SKIRT_INSET;
        // The west (ox < 0) and south (oz > 0) edges need the reverse vertex order.
        boolean reverse = ox < 0 || oz > 0;
        for (int i = 0; i < sub; i++) {
            // va and vb are the lattice ends of segment i along the edge.
            int va = (gx + i * dx) * g + (gz + i * dz);
            int vb = (gx + (i + 1) * dx) * g + (gz + (i + 1) * dz);
            double footA = s.top[va] + bias;
            double footB = s.top[vb] + bias;
            // Tops are clamped to the foot, so a trough below the rest line cannot turn the face
            // upside down.
            double topA = Math.max(s.y[va], footA);
            double topB = Math.max(s.y[vb], footB);
            // Segments with no height above the foot line need no skirt.
            if (topA - footA <= 1e-6 && topB - footB <= 1e-6) {
                continue;
            }
            double xa = xEdge + i * dx * step;
            double za = zEdge + i * dz * step;
            double xb = xEdge + (i + 1) * dx * step;
            double zb = zEdge + (i + 1) * dz * step;
            double xai = xi + i * dx * step;
            double zai = zi + i * dz * step;
            double xbi = xi + (i + 1) * dx * step;
            double zbi = zi + (i + 1) * dz * step;
            float ua = (float) (i * step);
            float ub = (float) ((i + 1) * step);
            // The v coordinate is the skirt height in blocks, capped at 1.
            float vta = (float) Math.min(1.0, topA - footA);
            float vtb = (float) Math.min(1.0, topB - footB);
            if (!reverse) {
                emit(sink, s, va, xai, footA, zai, s.alpha[va], ua, 0f);
                emit(sink, s, va, xa, topA, za, s.alpha[va], ua, vta);
                emit(sink, s, vb, xb, topB, zb, s.alpha[vb], ub, vtb);
                emit(sink, s, vb, xbi, footB, zbi, s.alpha[vb], ub, 0f);
            } else {
                emit(sink, s, va, xai, footA, zai, s.alpha[va], ua, 0f);
                emit(sink, s, vb, xbi, footB, zbi, s.alpha[vb], ub, 0f);
                emit(sink, s, vb, xb, topB, zb, s.alpha[vb], ub, vtb);
                emit(sink, s, va, xa, topA, za, s.alpha[va], ua, vta);
            }
        }
    }

    private static void emit(Sink sink, Scratch s, int v, double x, double y, double z, float a, float u, float t) {
        sink.vertex(x, y, z, s.r[v], s.gr[v], s.b[v], a, u, t, s.light[v]);
    }

    private static double frac(double d) {
        return d - Math.floor(d);
    }
}
