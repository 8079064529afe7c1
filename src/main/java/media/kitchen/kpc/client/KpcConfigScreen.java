/*
 * Builds the client settings screen from the static fields of KpcPrefs. Each option is created
 * with the field's current value as its start and a setter lambda that writes the new value
 * straight back into that field, so gameplay code reading KpcPrefs sees changes at once. The
 * constructor reloads the prefs before any option is built, and closing the screen saves them. The
 * three private builders turn an enum, an int range or a unit double into one option, labelled
 * through translation keys under "kpc.options".
 */
package media.kitchen.kpc.client;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.Consumer;

import media.kitchen.kpc.KpcPrefs;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4667;
import net.minecraft.class_7172;

/**
 * Client settings screen. Values are applied live while open and persisted once, on close.
 */
public class KpcConfigScreen extends class_4667 {

    /**
     * Passes the running client's own options object and the screen title to the base screen.
     */
    public KpcConfigScreen(class_437 parent) {
        super(parent, class_310.method_1551().field_1690,
            class_2561.method_43471("kpc.options.title"));
        // Refreshes the KpcPrefs fields that method_60325 reads as each option's starting value,
        // so the screen opens on the stored settings rather than stale in-memory ones.
        KpcPrefs.load();
    }

    @Override
    protected void method_60325() {
        // Cast style is added alone; the later entries are added as arrays of two options.
        field_51824.method_20406(
            enumOption("kpc.options.cast_style", KpcPrefs.CastStyle.class, KpcPrefs.castStyle,
                v -> KpcPrefs.castStyle = v));
        // Windup and cooldown are integer sliders limited to 25..200, shown through the shared
        // percent label.
        field_51824.method_20408(new class_7172[] {
            percent("kpc.options.windup", 25, 200, KpcPrefs.windupPercent,
                v -> KpcPrefs.windupPercent = v),
            percent("kpc.options.cooldown", 25, 200, KpcPrefs.cooldownPercent,
                v -> KpcPrefs.cooldownPercent = v)});
        field_51824.method_20408(new class_7172[] {
            enumOption("kpc.options.cast_pose", KpcPrefs.CastPose.class, KpcPrefs.castPose,
                v -> KpcPrefs.castPose = v),
            enumOption("kpc.options.charge_particles", KpcPrefs.Density.class, KpcPrefs.chargeParticles,
                v -> KpcPrefs.chargeParticles = v)});
        // Casting gates.
        field_51824.method_20408(new class_7172[] {
            enumOption("kpc.options.require_sneak", KpcPrefs.Gate.class, KpcPrefs.requireSneak,
                v -> KpcPrefs.requireSneak = v),
            enumOption("kpc.options.require_ground", KpcPrefs.Gate.class, KpcPrefs.requireGround,
                v -> KpcPrefs.requireGround = v)});
        // Volume uses the unit builder, so its double is shown as a whole percent while the setter
        // still receives the raw double.
        field_51824.method_20408(new class_7172[] {
            unit("kpc.options.cast_sound_volume", KpcPrefs.castSoundVolume,
                v -> KpcPrefs.castSoundVolume = v),
            class_7172.method_41751("kpc.options.durability_cost", KpcPrefs.castDurabilityCost,
                v -> KpcPrefs.castDurabilityCost = v)});
        field_51824.method_20406(class_7172.method_41751("kpc.options.swing_after_cast",
            KpcPrefs.castSwingAfter, v -> KpcPrefs.castSwingAfter = v));

        // --- Creature content ---
        field_51824.method_20408(new class_7172[] {
            class_7172.method_41751("kpc.options.spawn_drakes", KpcPrefs.spawnDrakes,
                v -> KpcPrefs.spawnDrakes = v),
            class_7172.method_41751("kpc.options.spawn_lauschers", KpcPrefs.spawnLauschers,
                v -> KpcPrefs.spawnLauschers = v)});
        field_51824.method_20408(new class_7172[] {
            class_7172.method_41751("kpc.options.spawn_wendigos", KpcPrefs.spawnWendigos,
                v -> KpcPrefs.spawnWendigos = v),
            class_7172.method_41751("kpc.options.spawn_fire_bow_shooters",
                KpcPrefs.spawnFireBowShooters, v -> KpcPrefs.spawnFireBowShooters = v)});
        // Boss health has a wider range, 50..300, than the casting percentages.
        field_51824.method_20408(new class_7172[] {
            percent("kpc.options.boss_health", 50, 300, KpcPrefs.bossHealthPercent,
                v -> KpcPrefs.bossHealthPercent = v),
            class_7172.method_41751("kpc.options.boss_bars", KpcPrefs.bossBars,
                v -> KpcPrefs.bossBars = v)});
        field_51824.method_20408(new class_7172[] {
            class_7172.method_41751("kpc.options.glow_layers", KpcPrefs.glowLayers,
                v -> KpcPrefs.glowLayers = v),
            class_7172.method_41751("kpc.options.mob_ambient_particles",
                KpcPrefs.mobAmbientParticles, v -> KpcPrefs.mobAmbientParticles = v)});
        // --- Environment content ---
        field_51824.method_20408(new class_7172[] {
            class_7172.method_41751("kpc.options.ocean_waves", KpcPrefs.oceanWaves,
                v -> KpcPrefs.oceanWaves = v),
            class_7172.method_41751("kpc.options.waterfall_mist", KpcPrefs.waterfallMist,
                v -> KpcPrefs.waterfallMist = v)});
        field_51824.method_20408(new class_7172[] {
            class_7172.method_41751("kpc.options.mercenary_arson", KpcPrefs.mercenaryArson,
                v -> KpcPrefs.mercenaryArson = v),
            class_7172.method_41751("kpc.options.wave_wash_over", KpcPrefs.waveWashOver,
                v -> KpcPrefs.waveWashOver = v)});
        field_51824.method_20408(new class_7172[] {
            class_7172.method_41751("kpc.options.solar_glow", KpcPrefs.solarGlow,
                v -> KpcPrefs.solarGlow = v),
            class_7172.method_41751("kpc.options.gravity_tilt_body", KpcPrefs.gravityTiltBody,
                v -> KpcPrefs.gravityTiltBody = v)});
        field_51824.method_20408(new class_7172[] {
            class_7172.method_41751("kpc.options.gravity_tilt_camera", KpcPrefs.gravityTiltCamera,
                v -> KpcPrefs.gravityTiltCamera = v),
            class_7172.method_41751("kpc.options.sphere_walk", KpcPrefs.sphereWalk,
                v -> KpcPrefs.sphereWalk = v)});
    }

    @Override
    public void method_25432() {
        // The base close runs first and the prefs are written after it; this is the only save, so
        // every edit made while the screen was open is persisted here together.
        super.method_25432();
        KpcPrefs.save();
    }

    // --- option builders ---

    private static <E extends Enum<E>> class_7172<E> enumOption(String key, Class<E> type,
                                                                E value, Consumer<E> set) {
        // The constants, in ordinal order, are both the option's value list and the table used to
        // decode stored integers.
        E[] values = type.getEnumConstants();
        // The caption appends the constant's lower-cased name to the key, so a constant named X_Y
        // is looked up as key + ".x_y". The codec decodes any integer with floorMod, so
        // out-of-range or negative numbers still land on a constant: with three constants, 4 gives
        // index 1 and -1 gives index 2. Encoding writes the ordinal.
        return new class_7172<>(key, class_7172.method_42399(),
            (caption, v) -> class_2561.method_43471(key + "." +
                v.name().toLowerCase(Locale.ROOT)),
            new class_7172.class_7173<>(Arrays.asList(values),
                Codec.INT
                    .xmap(i -> values[Math.floorMod(i, values.length)], Enum::ordinal)),
            value, set);
    }

    /**
     * Integer slider bounded by min and max; the label passes the caption and the raw integer to
     * the "kpc.options.percent" translation.
     */
    private static class_7172<Integer> percent(String key, int min, int max, int value,
                                               Consumer<Integer> set) {
        return new class_7172<>(key, class_7172.method_42399(),
            (caption, v) -> class_2561.method_43469("kpc.options.percent", caption, v),
            new class_7172.class_7174(min, max), value, set);
    }

    /**
     * Double option using the stock unit range; the label scales by 100 and rounds, so 0.456 is
     * shown as 46 while the stored value stays 0.456.
     */
    private static class_7172<Double> unit(String key, double value,
                                           Consumer<Double> set) {
        return new class_7172<>(key, class_7172.method_42399(),
            (caption, v) -> class_2561.method_43469("kpc.options.percent", caption,
                (int) Math.round(v * 100)),
            class_7172.class_7177.field_37875, value, set);
    }
}
