/*
 * Each sample in tick runs in a fixed order: ambient °C from biome noise, height, nearby heat
 * blocks and a depth zone, then weather, water, shelter and armour conditions that give a felt
 * target. The body temperature, stored in the platform's player data, relaxes toward that target,
 * and comfort is derived from the new body value. Comfort then drives a health drain, a
 * rate-limited actionbar warning and stage effects. Per-player bookkeeping (debt, warn tick,
 * stage, last readings) lives in a weak map keyed by the player object.
 */
package media.kitchen.kpc.climate;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.climate.ClimateRules;
import media.kitchen.rules.climate.ClimateSpec;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

/**
 * The exposure layer (see spec/climate/climate.json). Samples biome climate + a bounded
 * heat-source scan + shelter + weather + armour into ambient °C, relaxes the body temperature
 * toward the felt target, and maps comfort to consequences: an actionbar warning, stage effects,
 * and a health drain in survival-like game modes.
 */
public final class McClimate {
    private McClimate() {}

    /**
     * A WeakHashMap lets an entry drop once its player object is no longer strongly referenced; it
     * is not thread-safe, so every access goes through state under the map's lock.
     */
    private static final Map<class_3222, ClimateState> STATES = new WeakHashMap<>();

    public static ClimateState state(class_3222 player) {
        synchronized (STATES) { return STATES.computeIfAbsent(player, p -> new ClimateState()); }
    }

    /** One sample every {@code minecraft.tickIntervalTicks} ticks. */
    public static void tick(class_3222 player) {
        if (!ClimateConfig.enabled()) return;
        var spec = KpcSpecHolder.climate();
        int every = Math.max(1, spec.minecraft().tickIntervalTicks());
        // Samples only when the player's tick counter is a multiple of every. For example, every =
        // 10 samples at 0, 10, 20 and gives dt = 0.5 s, at 20 ticks per second.
        if (player.field_6012 % every != 0) return;
        double dt = every / 20.0;

        class_3218 level = player.method_51469();
        class_2338 pos = player.method_24515();
        ClimateState st = state(player);
        var data = Services.PLATFORM.playerData(player);

        // 1. ambient °C
        var a = spec.ambient();
        double biomeTemp = level.method_23753(pos).comp_349().method_8712();
        double noise = ClimateRules.biomeNoise(a, biomeTemp);
        double tNorm = ClimateRules.ambientNormalized(a, noise, pos.method_10264());
        double heat = heatNear(level, pos, a);
        double ambientC = ClimateRules.ambientCelsius(a, tNorm, heat);
        // Depth zones below sea level shift the air temperature.
        var zone = ClimateRules.zoneFor(spec, a.seaLevel() - pos.method_10264());
        if (zone != null && !zone.placeholder()) ambientC += zone.airOffsetC();

        // 2. conditions
        boolean sheltered = sheltered(level, pos, spec.conditions().shelterProbe());
        boolean raining = level.method_8520(pos);
        double wind = level.method_8546() ? spec.minecraft().windThunder()
                : level.method_8419() ? spec.minecraft().windRain()
                : spec.minecraft().windClear();
        var c = ClimateRules.conditions(spec, ambientC, wind, player.method_5799(), raining,
                sheltered, heat, player.method_6096());

        // 3. felt target + body relaxation
        double felt = ClimateRules.feltC(spec.felt(), c);
        // The body value is read from and written back to player data, so relaxation continues
        // across samples rather than restarting.
        double body = ClimateRules.stepBodyC(spec.body(), data.bodyC(), felt, dt);
        data.setBodyC(body);
        double comfort = ClimateRules.comfort(spec.comfort(), body);

        st.ambientC = ambientC;
        st.feltC = felt;
        st.comfort = comfort;

        // 4. health consequence — survival-like game modes only
        if (player.field_13974.method_14267()) {
            // Fractional drain accumulates until a whole point is due. With 0.3 per second and dt
            // = 1, the debt reaches 1.2 on the fourth sample; 1 damage is applied and 0.2 is
            // carried over.
            st.healthDebt += ClimateRules.healthDrainPerSecond(spec.drain(), comfort) * dt;
            if (st.healthDebt >= 1.0) {
                float amount = (float) Math.floor(st.healthDebt);
                st.healthDebt -= amount;
                // A negative comfort selects the cold damage type, and zero or positive selects
                // heat.
                player.method_5643(exposure(level, spec, comfort < 0), amount);
            }
        }

        // 5. warn — rate-limited, message key resolved by the lang files
        if (Math.abs(comfort) > spec.drain().warnAbove()
                && (long) player.field_6012 - st.lastWarnTick >= spec.minecraft().warnEveryTicks()) {
            // The subtraction is done in long, so the Integer.MIN_VALUE start value cannot
            // overflow, and the first warning fires as soon as the threshold is crossed.
            st.lastWarnTick = player.field_6012;
            player.method_7353(class_2561.method_43469(
                    comfort < 0 ? "kpc.climate.cold" : "kpc.climate.hot", Math.round(body)), true);
        }

        // 6. stage effects — refreshed for slightly longer than the sample interval
        var stage = ClimateRules.stageFor(spec, comfort);
        String stageId = stage == null || stage.placeholder() ? "" : stage.id();
        if (stage != null && !stage.placeholder()) {
            for (String effectId : stage.effects()) {
                var holder = McEffects.holder(effectId);
                if (holder != null) {
                    // A duration of every + 20 ticks outlasts one sample interval, so the effect
                    // stays active until the next sample renews it; it is applied at amplifier 0,
                    // as ambient, with particles hidden.
                    player.method_6092(new class_1293(holder, every + 20, 0, true, false));
                }
            }
        }
        // The stage id is empty when no stage matches or the matching stage is a placeholder.
        st.stage = stageId;

        // 7. trace
        if (ClimateConfig.trace()) {
            Constants.LOG.info("[kpc.climate] {} ambient={}C felt={}C body={}C comfort={} wind={} wet={} shelter={} fire={} clothing={} stage={}",
                    player.method_5477().getString(), r1(ambientC), r1(felt), r1(body), r1(comfort),
                    r1(c.wind01()), r1(c.wet01()), sheltered, r1(c.nearFire01()), r1(c.clothing01()), stageId);
        }
    }

    /** Sum of heat-source contributions over the cube of {@code scanRadius} around the centre. */
    static double heatNear(class_3218 level, class_2338 centre, ClimateSpec.Ambient a) {
        // The scan costs (2r+1)³ block reads per sample; r = 3 gives 343. Blocks are matched by
        // their registry id string, and the squared distance is passed on.
        int r = a.scanRadius();
        double sum = 0;
        var p = new class_2338.class_2339();
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    p.method_10103(centre.method_10263() + dx, centre.method_10264() + dy, centre.method_10260() + dz);
                    class_2680 state = level.method_8320(p);
                    if (state.method_26215()) continue;
                    var src = a.heatSources().get(class_7923.field_41175.method_10221(state.method_26204()).toString());
                    if (src == null) continue;
                    sum += ClimateRules.heatContribution(src.intensityC(), src.radius(),
                            dx * dx + dy * dy + dz * dz);
                }
        return sum;
    }

    /** Heuristic shelter: any non-air block within probe rows, starting two above the feet. */
    static boolean sheltered(class_3218 level, class_2338 feet, int probe) {
        // With no probe rows, a single level query on the block two above the feet decides the
        // result, negated.
        if (probe <= 0) return !level.method_8311(feet.method_10086(2));
        // Rows run from feet+2 to feet+1+probe; for example, probe = 3 checks 2, 3 and 4.
        for (int i = 2; i < 2 + probe; i++)
            if (!level.method_8320(feet.method_10086(i)).method_26215()) return true;
        return false;
    }

    private static class_1282 exposure(class_3218 level, ClimateSpec spec, boolean cold) {
        // The damage type id comes from the spec and is resolved in the level's damage type
        // registry.
        class_5321<class_8110> key = class_5321.method_29179(class_7924.field_42534,
                class_2960.method_60654(cold ? spec.minecraft().coldDamageType() : spec.minecraft().heatDamageType()));
        var holder = level.method_30349().method_30530(class_7924.field_42534).method_40290(key);
        return new class_1282(holder);
    }

    private static String r1(double v) {
        // Locale.ROOT keeps a dot as the decimal separator in trace output, whatever the system
        // locale.
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Same as {@link #state}, for debug readouts. */
    public static ClimateState peek(class_3222 player) { return state(player); }
}
