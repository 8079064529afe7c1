package media.kitchen.kpc.client.world;

import java.util.Random;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.world.LivingWorldConfig;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1163;
import net.minecraft.class_1921;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_761;
import net.minecraft.class_9799;

import org.joml.Matrix4f;

/**
 * Draws an animated water sheet and shore foam over the surface water around the camera.
 *
 * <p>The surface columns are scanned into a cached square around the camera, rescanned when the
 * radius changes, every 10 ticks, or after the camera moves more than 4 blocks; every frame the
 * mesh is built from that cache by {@link WaveMesh}.
 */
public final class WaveRenderer {

    /**
     * Static helpers only; every piece of state below is shared by all render calls.
     */
    private WaveRenderer() {}

    private static final class_2960 FOAM = Constants.id("textures/block/foam.png");
    private static final class_2960 WATER_STILL = class_2960.method_60656("block/water_still");
    /** Depth in blocks over which shallow water fades into shore. */
    private static final int STEPS = 4;

    /** Separate immediate buffer sources for the water sheet and the foam. */
    private static final class_4597.class_4598 SHEET =
            class_4597.method_22991(new class_9799(2097152));
    private static final class_4597.class_4598 FOAM_BUFFERS =
            class_4597.method_22991(new class_9799(262144));

    /** Reused across frames. */
    private static final WaveMesh.Scratch SCRATCH = new WaveMesh.Scratch();

    // The cached scan, rebuilt periodically and replayed every frame in between.
    private static int radius = -1;
    private static int originX, originZ;
    /**
     * These grids are laid out as ix * n + iz with n = 2 * radius + 1; a NaN in top marks a column
     * without waves.
     */
    private static float[] top = new float[0];
    private static byte[] shore = new byte[0];
    private static int[] light = new int[0];
    private static int[] color = new int[0];
    /**
     * A radius of -1 never equals the clamped radius, so the first render always rescans.
     */
    private static long lastRefreshTick = Long.MIN_VALUE;
    private static int lastCamX = Integer.MIN_VALUE, lastCamZ = Integer.MIN_VALUE;

    private static final WaveMesh.Columns COLUMNS = new WaveMesh.Columns() {
        // A radius of 8 gives a 17 by 17 grid, with the camera column at index 8.
        @Override public int size() { return 2 * radius + 1; }
        @Override public int originX() { return originX; }
        @Override public int originZ() { return originZ; }
        @Override public boolean water(int ix, int iz) {
            int n = 2 * radius + 1;
            // Indices outside the grid count as dry, so the mesh can probe neighbours past the
            // edge.
            return ix >= 0 && iz >= 0 && ix < n && iz < n && !Float.isNaN(top[ix * n + iz]);
        }
        @Override public double top(int ix, int iz) { return top[ix * (2 * radius + 1) + iz]; }
        // The byte is read unsigned, so 255 maps to 1.0 and 128 to about 0.5.
        @Override public double shore(int ix, int iz) { return (shore[ix * (2 * radius + 1) + iz] & 0xff) / 255.0; }
        @Override public int color(int ix, int iz) { return color[ix * (2 * radius + 1) + iz]; }
        @Override public int light(int ix, int iz) { return light[ix * (2 * radius + 1) + iz]; }
    };

    public static void render(Matrix4f frustumMatrix, class_4184 camera, float partialTick) {
        // Both the world config and the player preference must allow waves.
        if (!LivingWorldConfig.waves() || !KpcPrefs.oceanWaves) return;
        var mc = class_310.method_1551();
        var level = mc.field_1687;
        if (level == null || mc.field_1724 == null) return;
        if (!level.method_8597().comp_642() || mc.field_1724.method_5869()) return;

        LivingWorldSpec.Waves waves = KpcSpecHolder.get().livingWorld().waves();
        // The spec radius is clamped to 8..64; a value of 100 becomes 64, which is 129 * 129 =
        // 16641 columns.
        int r = Math.min(64, Math.max(8, waves.renderRadius()));

        class_243 cam = camera.method_19326();
        // Floor rather than a cast, so -0.5 goes to block -1 and not 0.
        int camX = (int) Math.floor(cam.field_1352), camZ = (int) Math.floor(cam.field_1350);

        // Rescan when the radius changes, every 10 ticks, or after the camera moves more than 4 blocks.
        long tick = level.method_8510();
        // Between rescans the mesh replays the cached grid, so the surface can lag up to 4 blocks
        // of camera movement.
        if (r != radius || tick - lastRefreshTick >= 10 || tick < lastRefreshTick || Math.abs(camX - lastCamX) > 4 || Math.abs(camZ - lastCamZ) > 4) {
            refresh(level, camX, camZ, r);
            lastRefreshTick = tick;
            lastCamX = camX;
            lastCamZ = camZ;
        }

        // Seconds at 20 ticks per second; tick 200 with partialTick 0.5 gives 10.025.
        double t = (tick + partialTick) / 20.0;
        var ps = new class_4587();
        // Shifting by the negative camera position turns world positions into camera-relative
        // vertices.
        ps.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        class_4587.class_4665 pose = ps.method_23760();

        class_1058 water = mc.method_1549(class_1059.field_5275).apply(WATER_STILL);

        class_4588 sheet = SHEET.getBuffer(class_1921.method_23580(class_1059.field_5275));
        class_4588 foam = FOAM_BUFFERS.getBuffer(class_1921.method_23580(FOAM));

        // Sheet UVs are mapped into the water sprite; foam UVs address the foam texture directly.
        WaveMesh.Sink sheetSink = (x, y, z, cr, cg, cb, a, u, v, l) ->
                vertex(sheet, pose, x, y, z, cr, cg, cb, a, water.method_4580(u), water.method_4570(v), l);
        WaveMesh.Sink foamSink = (x, y, z, cr, cg, cb, a, u, v, l) ->
                vertex(foam, pose, x, y, z, cr, cg, cb, a, u, v, l);

        WaveMesh.build(waves, COLUMNS, t, SCRATCH, sheetSink, sheetSink, foamSink);

        // The sheet is flushed before the foam, so the foam is drawn after the water.
        SHEET.method_22993();
        FOAM_BUFFERS.method_22993();
    }

    private static void vertex(class_4588 vc, class_4587.class_4665 pose, double x, double y, double z,
                               int r, int g, int b, float a, float u, float v, int light) {
        // Alpha is truncated to 0..255, so 0.5 gives 127; it expects a in 0..1.
        vc.method_56824(pose, (float) x, (float) y, (float) z)
                .method_1336(r, g, b, (int) (a * 255))
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(pose, 0.0f, 1.0f, 0.0f);
    }

    /** Samples the water surface for every loaded column in the square around the camera. */
    private static void refresh(class_638 level, int camX, int camZ, int r) {
        int n = 2 * r + 1;
        // Arrays are reallocated only on a radius change. Otherwise they are reused, and top is
        // reset per column below.
        if (r != radius) {
            radius = r;
            top = new float[n * n];
            shore = new byte[n * n];
            light = new int[n * n];
            color = new int[n * n];
        }
        // The origin is the grid's minimum corner, so the camera column sits at index r on both
        // axes.
        originX = camX - r;
        originZ = camZ - r;
        int sea = level.method_8615();
        var pos = new class_2338.class_2339();
        for (int ix = 0; ix < n; ix++) {
            for (int iz = 0; iz < n; iz++) {
                int idx = ix * n + iz;
                int x = originX + ix, z = originZ + iz;
                // Reset first, so every early continue leaves this column without waves.
                top[idx] = Float.NaN;
                if (!level.method_33598(x, z)) continue;

                class_6880<class_1959> biome = level.method_23753(pos.method_10103(x, sea, z));
                // Coastal weight from the biome tags.
                double biomeShore;
                // Biome tags set a base shore weight of 1.0, 0.0 or 0.25; untagged biomes are
                // skipped.
                if (biome.method_40220(class_6908.field_36510)) biomeShore = 1.0;
                else if (biome.method_40220(class_6908.field_36509) || biome.method_40220(class_6908.field_36508)) biomeShore = 0.0;
                else if (biome.method_40220(class_6908.field_36511)) biomeShore = 0.25;
                else continue; // other biomes get no waves

                // Topmost water block near sea level; it counts only if nothing wet or solid sits on it.
                int found = Integer.MIN_VALUE;
                float height = 0f;
                // Only four levels, sea+1 down to sea-2, are checked, and only the first water
                // block found is tested.
                for (int y = sea + 1; y >= sea - 2; y--) {
                    class_3610 fs = level.method_8316(pos.method_10103(x, y, z));
                    if (!fs.method_15767(class_3486.field_15517)) continue;
                    class_2680 above = level.method_8320(pos.method_10103(x, y + 1, z));
                    // pos now points one block up, matching the state above. A covered water block
                    // ends the search with no result.
                    if (!above.method_26227().method_15767(class_3486.field_15517) && !above.method_26216(level, pos)) {
                        found = y;
                        height = fs.method_20785();
                    }
                    break;
                }
                if (found == Integer.MIN_VALUE) continue;

                // Shallow water counts as shore, fading out over STEPS blocks of depth.
                int depth = 0;
                // This counts up to 4 water blocks below the surface, so depth is 0..4.
                for (int y = found - 1; y >= found - 4 && level.method_8316(pos.method_10103(x, y, z)).method_15767(class_3486.field_15517); y--) depth++;
                // Depth 1 gives 0.75 and depth 4 gives 0; the biome weight acts as a floor.
                double s = Math.max(biomeShore, 1.0 - depth / (double) STEPS);
                // The surface is block y plus fluid height minus 0.001; found 62 with height 0.9
                // gives 62.899.
                top[idx] = (float) (found + height - 0.001);
                // 1.0 casts to byte -1, which reads back as 255 through the & 0xff.
                shore[idx] = (byte) (s * 255);
                // Light is sampled in the air block above the surface.
                light[idx] = class_761.method_23794(level, pos.method_10103(x, found + 1, z));
                color[idx] = class_1163.method_4961(level, pos.method_10103(x, found, z));
            }
        }
    }

    /** A random cached surface point with a strong shore weight, or null if none was hit. */
    public static class_2338 randomShore(Random random) {
        // No scan has happened yet.
        if (radius < 0) return null;
        int n = 2 * radius + 1;
        // At most 12 random samples, so null can come back even when shore columns exist.
        for (int tries = 0; tries < 12; tries++) {
            int idx = random.nextInt(n * n);
            // The threshold is 150 / 255, about 0.59. Depth 1 (191) passes; depth 2 (127) passes
            // only with a higher biome weight.
            if (Float.isNaN(top[idx]) || (shore[idx] & 0xff) <= 150) continue;
            // idx / n and idx % n recover ix and iz; y is the floored surface height.
            return new class_2338(originX + idx / n, (int) Math.floor(top[idx]), originZ + idx % n);
        }
        return null;
    }
}
