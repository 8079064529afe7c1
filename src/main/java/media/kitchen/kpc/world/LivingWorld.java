package media.kitchen.kpc.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.block.PrehistoricPlantBlock;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.core.Rng;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.world.ErosionRules;
import media.kitchen.rules.kpc.world.FloraRules;
import media.kitchen.rules.kpc.world.RustRules;
import media.kitchen.rules.kpc.world.SnowRules;
import media.kitchen.rules.kpc.world.WaveField;
import media.kitchen.rules.kpc.world.WindRules;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_1297;
import net.minecraft.class_1690;
import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2404;
import net.minecraft.class_243;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2769;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3609;
import net.minecraft.class_3610;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7923;

/**
 * The Living World engine: a cadenced sampler around each player plus a reactive player hook.
 *
 * <p>Every {@code sampler.intervalTicks} it samples {@code sampler.samplesPerPlayer} random columns near
 * each player and rolls snow, erosion, trees, wind and rust there; every other tick it bobs floating
 * players and boats on the sea and washes waves over the shore.
 *
 * <p>Every <em>decision</em> here is delegated to the pure rules classes; this class only samples the
 * world, rolls the RNG, and applies the outcome.
 */
public final class LivingWorld {

    private LivingWorld() {}

    private static LivingWorldSpec spec() {
        return KpcSpecHolder.get().livingWorld();
    }

    /** Cadenced survey of the living world around every player. */
    public static void tickLevel(class_3218 level) {
        // One shared guard for the whole level: no system enabled or no-one home both bail here before
        // a spec lookup.
        if (!LivingWorldConfig.anyServerSystem() || level.method_18456().isEmpty()) return;
        LivingWorldSpec spec = spec();
        long t = level.method_8510();

        // The ocean: bob floating players and boats and wash waves over the shore, every other game tick.
        if (LivingWorldConfig.waves() && (t % 2) == 0) wavePush(level, spec.waves());

        // Everything below is the cadenced persistence roll; do it only on interval ticks.
        if (t % Math.max(1, spec.sampler().intervalTicks()) != 0) return;

        for (class_3222 p : level.method_18456()) {
            if (p.method_7325()) continue;
            sampleAround(level, p, spec);
        }
    }

    private static void sampleAround(class_3218 level, class_3222 player, LivingWorldSpec spec) {
        class_5819 random = level.field_9229;
        Rng rng = McRng.of(random);
        int r = spec.sampler().radius();
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int i = 0; i < spec.sampler().samplesPerPlayer(); i++) {
            // The draw spans 0..2r, so the offset spans -r..r. For example, r = 4 samples x from
            // playerX - 4 to playerX + 4.
            int x = player.method_31477() + random.method_43048(2 * r + 1) - r;
            int z = player.method_31479() + random.method_43048(2 * r + 1) - r;
            if (!level.method_33598(x, z)) continue;
            int top = level.method_8624(class_2902.class_2903.field_13197, x, z);
            if (top <= level.method_31607()) continue;

            // The surface is the block just below the reported top; a top at or under the bottom
            // limit was skipped above.
            class_2338 surface = new class_2338(x, top - 1, z);
            class_2338 above = surface.method_10084();
            class_2680 surfaceState = level.method_8320(surface);
            class_2680 aboveState = level.method_8320(above);

            // Each system rolls independently on the same column.
            if (LivingWorldConfig.snow()) snowSample(level, spec.snow(), surface, surfaceState, above, aboveState, rng);
            if (LivingWorldConfig.erosion()) erosionSample(level, spec.erosion(), surface, surfaceState, rng);
            if (LivingWorldConfig.trees()) saplingSample(level, spec.trees(), above, aboveState, random, rng);
            windSample(level, spec.flora(), above, aboveState);

            // Rust: sampled just above the surface and once more at a random depth in the column.
            if (LivingWorldConfig.rust()) {
                rustSample(level, spec.rust(), above, aboveState, rng);

                // The draw is 0..caveDepth+7, so depth spans -8..caveDepth-1. For example,
                // caveDepth = 16 gives -8..15. Because y = surface - depth, a negative depth lands
                // above the surface.
                int depth = random.method_43048(spec.sampler().caveDepth() + 8) - 8; // up to 8 above the surface
                pos.method_10103(x, surface.method_10264() - depth, z);
                // A probe at or under the level's bottom limit is skipped.
                if (pos.method_10264() > level.method_31607()) {
                    rustSample(level, spec.rust(), pos.method_10062(), level.method_8320(pos), rng);
                }
            }
            if (LivingWorldConfig.erosion()) {
                int depth = random.method_43048(spec.sampler().caveDepth()); // 0..caveDepth-1 below the surface
                pos.method_10103(x, surface.method_10264() - depth, z);
                waterfallSample(level, spec.erosion(), pos.method_10062(), rng);
            }
        }
    }

    // Rust: a wet block advances one rust stage, salt accelerates it.
    private static void rustSample(class_3218 level, LivingWorldSpec.Rust rust, class_2338 pos,
            class_2680 state, Rng rng) {
        if (!state.method_27852(class_2246.field_10576)) return;
        if (!RustRules.advances(rust, isWet(level, pos, state), isSalty(level, pos), rng)) return;

        String next = RustRules.blockFor(rust, 1);
        class_2248 block = class_7923.field_41175.method_10223(Constants.parse(next));
        if (block == class_2246.field_10124) return;
        level.method_8652(pos, withSameProperties(state, block), 3);
    }

    /** Wet when rained on (at the block or above it) or touching water. */
    public static boolean isWet(class_3218 level, class_2338 pos, class_2680 state) {
        if (level.method_8520(pos.method_10084()) || level.method_8520(pos)) return true;
        if (state.method_26227().method_15767(class_3486.field_15517)) return true;
        for (class_2350 d : class_2350.values()) {
            if (level.method_8316(pos.method_10093(d)).method_15767(class_3486.field_15517)) return true;
        }
        return false;
    }

    /** Salinity gate by biome tag. */
    public static boolean isSalty(class_3218 level, class_2338 pos) {
        class_6880<class_1959> biome = level.method_23753(pos);
        return biome.method_40220(class_6908.field_36509) || biome.method_40220(class_6908.field_36508)
                || biome.method_40220(class_6908.field_36510);
    }

    /** Copy matching block-state properties (facing, waterlogged, slab type...) onto a new block. */
    public static class_2680 withSameProperties(class_2680 from, class_2248 to) {
        class_2680 into = to.method_9564();
        // Only properties that both blocks share are copied; any other property keeps the new
        // block's default.
        for (class_2769<?> p : from.method_28501()) {
            if (into.method_28498(p)) into = copy(into, from, p);
        }
        return into;
    }

    /**
     * A named T ties the get and the set to the same value type, which the wildcard in the caller
     * cannot do.
     */
    private static <T extends Comparable<T>> class_2680 copy(class_2680 into, class_2680 from, class_2769<T> p) {
        return into.method_11657(p, from.method_11654(p));
    }

    // Coastline: only a solid block that already HAS a water neighbour gets evaluated; a block that
    // water never reaches is never weathered.
    private static void erosionSample(class_3218 level, LivingWorldSpec.Erosion erosion, class_2338 pos, class_2680 state, Rng rng) {
        if (state.method_26215() || !state.method_26227().method_15769()) return;             // only solid blocks
        int waterFaces = 0;
        for (class_2350 d : class_2350.class_2353.field_11062) {
            if (level.method_8316(pos.method_10093(d)).method_15767(class_3486.field_15517)) waterFaces++;
        }
        // waterFaces counts the four horizontal faces only, so it is 1..4 past this point.
        if (waterFaces == 0) return; // no water touching: this system never visits this block
        // Underwater when water sits on top of the block.
        boolean submerged = level.method_8316(pos.method_10084()).method_15767(class_3486.field_15517);
        String id = class_7923.field_41175.method_10221(state.method_26204()).toString();
        ErosionRules.Step step = ErosionRules.bank(erosion, id, pos.method_10264(), waterFaces, submerged, rng);

        switch (step.outcome()) {
            case SOFTEN -> {
                // The bank softens into the result block.
                class_2248 next = class_7923.field_41175.method_10223(Constants.parse(step.resultBlock()));
                if (next != class_2246.field_10124) level.method_8652(pos, next.method_9564(), 3);
            }
            case WASH -> {
                // The bank washes away: water below sea level, air above it. The block breaks with effects.
                class_2680 fill = pos.method_10264() < level.method_8615()
                        ? class_2246.field_10382.method_9564() : class_2246.field_10124.method_9564();
                level.method_8652(pos, fill, 3);
                level.method_20290(2001, pos, class_2248.method_9507(state));
            }
            default -> { }
        }
    }

    // Waterfalls: falling flowing water wears the solid block it lands on.
    private static void waterfallSample(class_3218 level, LivingWorldSpec.Erosion erosion, class_2338 pos, Rng rng) {
        class_3610 fluid = level.method_8316(pos);
        if (!fluid.method_15767(class_3486.field_15517) || fluid.method_15771()
                || !fluid.method_28498(class_3609.field_15902)
                || !fluid.method_11654(class_3609.field_15902)) return;
        class_2338 below = pos.method_10074();
        class_2680 landing = level.method_8320(below);
        // The landing must hold no fluid and must not be air.
        if (!landing.method_26227().method_15769() || landing.method_26215()) return;
        String id = class_7923.field_41175.method_10221(landing.method_26204()).toString();
        ErosionRules.Step step = ErosionRules.waterfall(erosion, id, below.method_10264(), rng);

        if (step.outcome() == ErosionRules.Outcome.WEAR) {
            class_2248 next = class_7923.field_41175.method_10223(Constants.parse(step.resultBlock()));
            if (next != class_2246.field_10124) level.method_8652(below, next.method_9564(), 3);
        }
    }

    // Snow: an existing snow layer accumulates, melts, or drifts to a neighbour.
    private static void snowSample(class_3218 level, LivingWorldSpec.Snow snow, class_2338 surface, class_2680 surfaceState,
            class_2338 above, class_2680 aboveState, Rng rng) {
        // The layer lives ABOVE the terrain or IS the surface. Either way, find it and reason about it.
        class_2338 snowPos;
        class_2680 snowState;
        // The layer above the terrain wins over a snow surface when both are present.
        if (aboveState.method_27852(class_2246.field_10477)) {
            snowPos = above;
            snowState = aboveState;
        } else if (surfaceState.method_27852(class_2246.field_10477)) {
            snowPos = surface;
            snowState = surfaceState;
        } else {
            return;
        }

        int layers = snowState.method_11654(class_2488.field_11518);
        boolean skyExposed = level.method_8311(snowPos.method_10084());
        class_1959 biome = level.method_23753(snowPos).comp_349();
        boolean snowingHere = level.method_8419() && biome.method_48162(snowPos) == class_1959.class_1963.field_9383
                && skyExposed;

        // Accumulate, melt and drift are exclusive and tried in this order: the first that fires
        // returns, so one sample changes a layer by at most one step.
        if (SnowRules.accumulates(snow, layers, snowingHere, skyExposed, rng)) {
            level.method_8652(snowPos, snowState.method_11657(class_2488.field_11518, layers + 1), 3);
            return;
        }

        // Melt by sky light when it isn't falling here.
        int skyLight = level.method_8314(class_1944.field_9284, snowPos.method_10084()) - level.method_8594();
        if (SnowRules.melts(snow, layers, snowingHere, skyLight, !biome.method_33599(snowPos), rng)) {
            level.method_8652(snowPos, snowState.method_11657(class_2488.field_11518, layers - 1), 3);
            return;
        }

        // Drift: one layer moves toward a random horizontal neighbour.
        if (SnowRules.drifts(snow, layers, level.method_8546(), skyExposed, rng)) {
            class_2350 wind = class_2350.class_2353.field_11062.method_10183(level.field_9229);
            moveLayer(level, snow, snowPos, snowState, snowPos.method_10093(wind), false);
        }
    }

    /** Snow push for a walking player. */
    public static void onPlayerTick(class_3222 player) {
        if (!LivingWorldConfig.snow()) return;
        if (player.method_7325() || player.method_31549().field_7479 || player.method_5715()) return;

        double mx = player.method_23317() - player.field_6014;
        double mz = player.method_23321() - player.field_5969;
        double dist = Math.sqrt(mx * mx + mz * mz);
        // Horizontal displacement this tick. For example, mx = 0.03 and mz = 0.02 give about
        // 0.036, which is under the cutoff, so there is no push.
        if (dist < 0.04) return; // not really walking

        class_3218 level = player.method_51469();
        class_2338 feet = player.method_24515();
        class_2680 here = level.method_8320(feet);
        // Try the layer at the feet first, then the block below.
        class_2338 snowPos = feet;
        if (!here.method_27852(class_2246.field_10477)) {
            snowPos = feet.method_10074();
            here = level.method_8320(snowPos);
            if (!here.method_27852(class_2246.field_10477)) return;
        }

        LivingWorldSpec.Snow snow = spec().snow();
        int layers = here.method_11654(class_2488.field_11518);
        if (!SnowRules.pushes(snow, layers, dist, McRng.of(level.field_9229))) return;

        // The push direction follows the larger component of the displacement.
        class_2350 dir = class_2350.method_10142(mx, 0.0, mz); // the way they walked
        moveLayer(level, snow, snowPos, here, snowPos.method_10093(dir), true);
    }

    // Shared block-move for both the push and the drift. The move is ALL-OR-NOTHING: the destination
    // is checked FIRST, then one whole layer is moved, so layers are relocated, never lost.
    private static void moveLayer(class_3218 level, LivingWorldSpec.Snow snow, class_2338 from, class_2680 fromState,
            class_2338 to, boolean sound) {
        class_2680 target = level.method_8320(to);
        // A non-snow target counts as zero layers, so canReceive sees the same inputs whether the
        // target is empty or snowy.
        boolean targetSnow = target.method_27852(class_2246.field_10477);
        int targetLayers = targetSnow ? target.method_11654(class_2488.field_11518) : 0;
        boolean airOverSolid = target.method_26215()
                && level.method_8320(to.method_10074()).method_26206(level, to.method_10074(), class_2350.field_11036);
        if (!SnowRules.canReceive(snow, targetSnow, targetLayers, airOverSolid)) return; // destination full or unsupported: no-op

        // The source count comes from the state the caller read, not from a fresh read.
        int layers = fromState.method_11654(class_2488.field_11518);
        class_2680 newTarget = targetSnow
                ? target.method_11657(class_2488.field_11518, targetLayers + 1)
                : class_2246.field_10477.method_9564();
        // The destination is written before the source, so a failed check above leaves both blocks
        // untouched.
        level.method_8652(to, newTarget, 3);
        // Take the layer only now the destination accepted it. A one-layer source vanishes, a thicker
        // one just steps down.
        level.method_8652(from, layers <= 1 ? class_2246.field_10124.method_9564()
                : fromState.method_11657(class_2488.field_11518, layers - 1), 3);

        if (sound && level.field_9229.method_43048(4) == 0) {
            level.method_8396(null, to, KpcSounds.SNOW_SHIFT.comp_349(), class_3419.field_15245, 0.4F,
                    0.9F + level.field_9229.method_43057() * 0.2F);
        }
    }

    // ===== Wind: neighbourhood-coherent plant sway =================================================

    /** The live wind sway around one prehistoric plant; no-op when flora is disabled. */
    private static void windSample(class_3218 level, LivingWorldSpec.Flora flora, class_2338 pos, class_2680 state) {
        if (!flora.enabled()) return;
        if (!(state.method_26204() instanceof PrehistoricPlantBlock)) return;
        WindRules.Params wp = KpcSpecHolder.get().vines().wind();
        Vec3 w = WindRules.wind(wp, level.method_8510(), pos.method_10263(), pos.method_10264(), pos.method_10260(),
                level.method_8419() ? 1.0 : 0.0, level.method_8546() ? 1.0 : 0.0);
        // A bend of zero means the wind here is under windBendMin, and the whole patch scan is
        // skipped.
        int bend = FloraRules.bendForWind(w.x(), w.z(), flora.windBendMin());
        if (bend == 0) return; // below the wind threshold here this moment: plants stand still
        int r = flora.windPatch();
        // The patch covers (2r+1) × (2r+1) columns and three layers. For example, windPatch = 2
        // visits 75 positions, and every prehistoric plant in it bends by the same amount.
        for (class_2338 q : class_2338.method_10097(pos.method_10069(-r, -1, -r), pos.method_10069(r, 1, r))) {
            class_2680 s = level.method_8320(q);
            if (s.method_26204() instanceof PrehistoricPlantBlock plant) plant.bendBy(level, q.method_10062(), s, bend);
        }
    }

    // Sapling: a sampled sapling or fungus may grow into the species the spec maps it to, via LivingTrees.
    private static void saplingSample(class_3218 level, LivingWorldSpec.Trees trees, class_2338 pos, class_2680 state,
            class_5819 random, Rng rng) {
        boolean fungus = state.method_27852(class_2246.field_22121) || state.method_27852(class_2246.field_22114);
        if (!state.method_26164(class_3481.field_15462) && !fungus) return;
        // The chance roll comes before the registry lookup, so most samples end here cheaply.
        if (!rng.chance(trees.saplingChance())) return;
        String id = class_7923.field_41175.method_10221(state.method_26204()).toString();
        LivingWorldSpec.Species species = trees.forSapling(id);
        // A sapling with no mapped species never grows by this path.
        if (species == null) return;
        LivingTrees.place(level, pos, species, random.method_43055(), 0, false);
    }

    // Ocean waves: bob what's already floating and wash over the shore. The bob is cheap and runs on
    // every wave tick; the wash runs on its own cadence (washOver.everyTicks, gated by
    // KpcPrefs.waveWashOver), one stripe per player per wash tick.
    private static final Map<class_3218, Map<class_2338, Long>> WATERLOGGED = new WeakHashMap<>();

    private static void wavePush(class_3218 level, LivingWorldSpec.Waves waves) {
        double t = level.method_8510() / 20.0;
        int sea = level.method_8615();
        Set<class_1690> bobbed = new HashSet<>();
        for (class_3222 p : level.method_18456()) {
            bob(level, p, waves, t, sea);
            // Boats are searched in a box 40 blocks out horizontally and 8 blocks vertically
            // around each player.
            for (class_1690 boat : level.method_18467(class_1690.class,
                    new class_238(p.method_24515()).method_1009(40.0, 8.0, 40.0))) {
                if (bobbed.add(boat)) bob(level, boat, waves, t, sea);
            }
        }
        // Wash sits behind the surf-wash toggle AND its own spec cadence: off ticks skip the scan entirely.
        LivingWorldSpec.WashOver wo = waves.washOver();
        // Prefs are loaded before the toggle is read, on every wave tick.
        KpcPrefs.load();
        if (wo.enabled() && KpcPrefs.waveWashOver
                && level.method_8510() % Math.max(1, wo.everyTicks()) == 0) {
            for (class_3222 p : level.method_18456()) washOver(level, waves, wo, p, t, sea);
        }
        // Restoring runs on every wave tick, not only on wash ticks. A deadline can pass by at
        // most one tick before it is honoured.
        restoreWaterlogged(level);
    }

    // Wash: a wave high enough to overtop a solid shore block spills water (or waterlogs) behind it,
    // shoves entities there downwind, and sometimes turns the shore to sand or deposits sand below.
    // Waterlogging is temporary and undone by restoreWaterlogged.
    private static void washOver(class_3218 level, LivingWorldSpec.Waves waves, LivingWorldSpec.WashOver wo,
            class_3222 p, double t, int sea) {
        int r = wo.radius();
        class_5819 random = level.field_9229;
        int budget = wo.maxPerTick();
        class_2338.class_2339 pos = new class_2338.class_2339();
        int cx = p.method_31477(), cz = p.method_31479();
        // Players more than 24 blocks above or below sea level get no wash at all.
        if (Math.abs(p.method_31478() - sea) > 24) return;
        // One x-stripe per wash cadence step: the whole square is covered every 2r+1 wash intervals.
        int stripe = (int) (level.method_8510() / Math.max(1, wo.everyTicks())) % (2 * r + 1);
        int x = cx - r + stripe;
        for (int z = cz - r; z <= cz + r && budget > 0; z++) {
            if (!level.method_33598(x, z)) continue;
            // A column qualifies only when sea level holds source water and the block above it is
            // empty.
            class_3610 fs = level.method_8316(pos.method_10103(x, sea, z));
            if (!fs.method_15767(class_3486.field_15517) || !fs.method_15771()) continue;
            if (!level.method_8320(pos.method_10103(x, sea + 1, z)).method_26215()) continue;
            class_6880<class_1959> holder = level.method_23753(pos.method_10103(x, sea, z));
            if (!holder.method_40220(class_6908.field_36509) && !holder.method_40220(class_6908.field_36508)
                    && !holder.method_40220(class_6908.field_36510)
                    && !holder.method_40220(class_6908.field_36511)) continue;
            // The shore factors here (1.0, 0.3, 0.5) are separate from the bob factors (0.9, 0.3,
            // 0.4); changing one set leaves the other as it is.
            double shore = holder.method_40220(class_6908.field_36510) ? 1.0
                    : holder.method_40220(class_6908.field_36511) ? 0.3 : 0.5;
            double h = WaveField.height(waves, x + 0.5, z + 0.5, t, shore);
            if (h <= 0) continue;
            // The wave direction is snapped to -1, 0 or 1 per axis, with a dead zone of 0.3. For
            // example, dirX = 0.2 gives dx = 0.
            int dx = WaveField.dirX() > 0.3 ? 1 : WaveField.dirX() < -0.3 ? -1 : 0;
            int dz = WaveField.dirZ() > 0.3 ? 1 : WaveField.dirZ() < -0.3 ? -1 : 0;
            for (class_2350 d : class_2350.class_2353.field_11062) {
                int nx = x + d.method_10148();
                int nz = z + d.method_10165();
                // A face counts as downwind when its non-zero axis step matches the snapped direction.
                boolean downwind = (d.method_10148() != 0 && d.method_10148() == dx)
                        || (d.method_10165() != 0 && d.method_10165() == dz);
                if (!downwind || random.method_43058() > wo.chance()) continue;
                class_2680 wall = level.method_8320(pos.method_10103(nx, sea, nz));
                if (!wall.method_51367() || wall.method_51176()) continue;
                class_2680 above = level.method_8320(pos.method_10103(nx, sea + 1, nz));
                // The rise to overtop is smaller when the block above the wall is empty, where
                // water spills one block up, and larger when it is occupied, where water spills
                // two blocks up.
                double rise = above.method_26215() ? 0.11099999999999999 : 1.111;
                // A new position is built here rather than reusing pos. The spill may be stored as
                // a map key, and pos is moved again before the loop ends.
                class_2338 spill = above.method_26215() ? new class_2338(nx, sea + 1, nz)
                        : new class_2338(nx, sea + 2, nz);
                if (!WaveField.overtops(wo, h, rise)) continue;
                class_2680 at = level.method_8320(spill);
                if (at.method_26215()) {
                    level.method_8652(spill,
                            class_2246.field_10382.method_9564().method_11657(class_2404.field_11278, 7), 3);
                } else {
                    // Only a block that has the property and holds it false is changed. The map
                    // therefore only records blocks that this wash switched on.
                    if (!at.method_28498(class_2741.field_12508) || at.method_11654(class_2741.field_12508)) continue;
                    level.method_8652(spill, at.method_11657(class_2741.field_12508, true), 3);
                    // The stored value is the tick at which the block is restored. A second wash
                    // on the same block replaces the earlier deadline.
                    WATERLOGGED.computeIfAbsent(level, l -> new HashMap<>())
                            .put(spill, level.method_8510() + wo.waterlogTicks());
                }
                // The budget is only checked by the outer z loop. The faces of the last column can
                // therefore take it below zero.
                budget--;
                for (class_1297 e : level.method_8333(null, new class_238(spill).method_1009(0.3, 1.0, 0.3),
                        ent -> ent.method_5805() && !ent.method_7325())) {
                    e.method_18799(e.method_18798().method_1031(WaveField.dirX() * wo.push() * h, 0.05 * h,
                            WaveField.dirZ() * wo.push() * h));
                    e.field_6037 = true;
                }
                level.method_8396(null, spill, KpcSounds.WAVE_WASH.comp_349(), class_3419.field_15256, 0.5F,
                        0.9F + random.method_43057() * 0.2F);
                // The wave reshapes soft shore into sand.
                if (random.method_43058() < wo.shapeChance()
                        && (wall.method_27852(class_2246.field_10219) || wall.method_27852(class_2246.field_10566)
                        || wall.method_27852(class_2246.field_10253) || wall.method_27852(class_2246.field_10255))) {
                    level.method_8652(new class_2338(nx, sea, nz), class_2246.field_10102.method_9564(), 3);
                    // Reshaping the wall and depositing sand are exclusive per face; a reshaped
                    // face skips the deposit roll.
                    continue;
                }
                // Or deposits sand on the first solid floor within six blocks below the water column.
                if (random.method_43058() < wo.depositChance()) {
                    // Scans at most six blocks below sea level and skips water. The first
                    // non-water block ends the scan whether or not sand is placed, so sand never
                    // lands under a dry gap.
                    for (int y = sea - 1; y >= sea - 6; y--) {
                        if (level.method_8316(pos.method_10103(x, y, z)).method_15767(class_3486.field_15517)) continue;
                        // The first check reads pos while it still holds (x, y, z), because Java
                        // evaluates the left operand first; the next operand then moves pos to y +
                        // 1. Reordering the operands would test the wrong block. Since y starts at
                        // sea - 1, the y + 1 < sea test keeps sand from ever being placed at sea
                        // level itself.
                        if (level.method_8320(pos).method_51367()
                                && level.method_8316(pos.method_10103(x, y + 1, z)).method_15767(class_3486.field_15517)
                                && y + 1 < sea) {
                            level.method_8652(new class_2338(x, y + 1, z), class_2246.field_10102.method_9564(), 3);
                        }
                        break;
                    }
                }
            }
        }
    }

    // Undo wash-over waterlogging once its time is up.
    private static void restoreWaterlogged(class_3218 level) {
        Map<class_2338, Long> m = WATERLOGGED.get(level);
        if (m == null || m.isEmpty()) return;
        long now = level.method_8510();
        Iterator<Map.Entry<class_2338, Long>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2338, Long> e = it.next();
            // An entry stays until now reaches its deadline. It is removed even if the block has
            // since lost the property or was already switched back, so stale entries never pile
            // up.
            if (now < e.getValue()) continue;
            class_2680 st = level.method_8320(e.getKey());
            if (st.method_28498(class_2741.field_12508) && st.method_11654(class_2741.field_12508)) {
                level.method_8652(e.getKey(), st.method_11657(class_2741.field_12508, false), 3);
            }
            it.remove();
        }
    }

    // Bob: an entity in sea water near sea level in a coastal biome rides the swell vertically.
    private static void bob(class_3218 level, class_1297 e, LivingWorldSpec.Waves waves, double t, int sea) {
        // Only entities within 3 blocks of sea level ride the swell.
        if (!e.method_5799() || Math.abs(e.method_23318() - sea) > 3.0) return;
        class_2338 pos = e.method_24515();
        class_6880<class_1959> biome = level.method_23753(pos);
        if (!biome.method_40220(class_6908.field_36509) && !biome.method_40220(class_6908.field_36508)
                && !biome.method_40220(class_6908.field_36510) && !biome.method_40220(class_6908.field_36511)) return;
        double shore = biome.method_40220(class_6908.field_36510) ? 0.9
                : biome.method_40220(class_6908.field_36511) ? 0.3 : 0.4;
        double dv = WaveField.verticalVelocity(waves, e.method_23317(), e.method_23321(), t, shore)
                * waves.bobStrength();
        class_243 dm = e.method_18798();
        e.method_18800(dm.field_1352, dm.field_1351 + dv, dm.field_1350);
        e.field_6037 = true;
    }
}
