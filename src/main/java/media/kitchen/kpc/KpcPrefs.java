/*
 * Keeps the user's casting, creature and visual settings in static fields and syncs them with a
 * JSON file in the platform config directory. The first load call reads the file, or writes the
 * current values when the file is absent; every later call returns at once. Numbers are clamped to
 * their ranges, and unknown enum names keep the current value. The gate, cooldown, windup and
 * spawnsEnabled helpers each call load first, then turn a spec value into the one the user chose.
 */
package media.kitchen.kpc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;

/**
 * User preferences for casting, creatures and visuals, stored as JSON in the loader config dir.
 * A missing file is created with defaults; an unreadable file falls back to defaults.
 */
public final class KpcPrefs {

    /**
     * Wire names for these enums are the constant names in lowercase, written that way by save and
     * matched case-insensitively by enumOf.
     */
    public enum CastStyle { WINDUP, INSTANT }

    public enum CastPose {
        SPEAR, BOW, CROSSBOW, BLOCK, NONE
    }

    /**
     * SPEC defers to the value the rules spec supplies, while NEVER and ALWAYS override it, as
     * resolved by gate.
     */
    public enum Gate { SPEC, NEVER, ALWAYS }

    public enum Density { OFF, LOW, NORMAL, HIGH }

    // bending:
    public static CastStyle castStyle = CastStyle.WINDUP;
    public static int windupPercent = 100;       // 25..200
    public static CastPose castPose = CastPose.SPEAR;
    public static Density chargeParticles = Density.NORMAL;
    public static double castSoundVolume = 0.6;  // 0..1
    public static Gate requireSneak = Gate.SPEC;
    public static Gate requireGround = Gate.SPEC;
    public static int cooldownPercent = 100;     // 25..200
    public static boolean castDurabilityCost = true;
    public static boolean castSwingAfter = true;

    // creatures:
    public static boolean spawnDrakes = true;
    public static boolean spawnLauschers = true;
    public static boolean spawnWendigos = true;
    public static boolean spawnFireBowShooters = true;
    public static int bossHealthPercent = 100;   // 50..300
    public static boolean bossBars = true;
    public static boolean mercenaryArson = true;
    public static boolean waveWashOver = true;

    // visuals:
    public static boolean glowLayers = true;
    public static boolean mobAmbientParticles = true;
    public static boolean oceanWaves = true;
    public static boolean waterfallMist = true;
    public static boolean solarGlow = true;
    public static boolean gravityTiltBody = true;
    public static boolean gravityTiltCamera = true;
    public static boolean sphereWalk = true;

    /**
     * Set by the first load or by any save; once true, load never reads the file again for the
     * life of the process.
     */
    private static boolean loaded;

    public static synchronized void load() {
        // The flag is set before the file is touched, so a missing or unreadable file is not
        // retried on later calls.
        if (loaded) return;
        loaded = true;
        final Path file = file();
        // A missing file is created from the current field values, and nothing is then read back.
        if (!Files.exists(file)) { save(); return; }
        try {
            // Sections are read independently: a section that is not a JSON object leaves its
            // fields unchanged, and each key lookup passes the current value as its fallback.
            final JsonNode root = Json.parse(Files.readString(file, StandardCharsets.UTF_8));
            final JsonNode b = root.get("bending");
            if (b.isObject()) {
                // Null is passed as the default, and enumOf turns null into the current value; for
                // example "instant" becomes INSTANT, while "fast" keeps the previous style.
                castStyle = enumOf(CastStyle.class, b.get("cast_style").asString(null), castStyle);
                // Out-of-range numbers are pinned rather than rejected: 500 becomes 200 and 10
                // becomes 25.
                windupPercent = clamp(b.get("windup_percent").asInt(windupPercent), 25, 200);
                castPose = enumOf(CastPose.class, b.get("cast_pose").asString(null), castPose);
                chargeParticles = enumOf(Density.class, b.get("charge_particles").asString(null), chargeParticles);
                // Volume is clamped to 0..1 in the same way, so 1.5 is stored as 1.0.
                castSoundVolume = Math.max(0d, Math.min(1d, b.get("cast_sound_volume").asDouble(castSoundVolume)));
                requireSneak = enumOf(Gate.class, b.get("require_sneak").asString(null), requireSneak);
                requireGround = enumOf(Gate.class, b.get("require_ground").asString(null), requireGround);
                cooldownPercent = clamp(b.get("cooldown_percent").asInt(cooldownPercent), 25, 200);
                castDurabilityCost = b.get("durability_cost").asBoolean(castDurabilityCost);
                castSwingAfter = b.get("swing_after_cast").asBoolean(castSwingAfter);
            }
            final JsonNode c = root.get("creatures");
            if (c.isObject()) {
                spawnDrakes = c.get("spawn_drakes").asBoolean(spawnDrakes);
                spawnLauschers = c.get("spawn_lauschers").asBoolean(spawnLauschers);
                spawnWendigos = c.get("spawn_wendigos").asBoolean(spawnWendigos);
                spawnFireBowShooters = c.get("spawn_fire_bow_shooters").asBoolean(spawnFireBowShooters);
                // Boss health uses a wider 50..300 range than the bending percents.
                bossHealthPercent = clamp(c.get("boss_health_percent").asInt(bossHealthPercent), 50, 300);
                bossBars = c.get("boss_bars").asBoolean(bossBars);
                mercenaryArson = c.get("mercenary_arson").asBoolean(mercenaryArson);
                waveWashOver = c.get("wave_wash_over").asBoolean(waveWashOver);
            }
            final JsonNode v = root.get("visuals");
            if (v.isObject()) {
                glowLayers = v.get("glow_layers").asBoolean(glowLayers);
                mobAmbientParticles = v.get("mob_ambient_particles").asBoolean(mobAmbientParticles);
                oceanWaves = v.get("ocean_waves").asBoolean(oceanWaves);
                waterfallMist = v.get("waterfall_mist").asBoolean(waterfallMist);
                solarGlow = v.get("solar_glow").asBoolean(solarGlow);
                gravityTiltBody = v.get("gravity_tilt_body").asBoolean(gravityTiltBody);
                gravityTiltCamera = v.get("gravity_tilt_camera").asBoolean(gravityTiltCamera);
                sphereWalk = v.get("sphere_walk").asBoolean(sphereWalk);
            }
        } catch (IOException | RuntimeException e) {
            // A parse or I/O failure keeps any fields assigned before it, leaves the rest at their
            // prior values and does not rewrite the file.
            Constants.LOG.warn("[kpc] prefs {} unreadable, using defaults: {}", file, e.toString());
        }
    }

    /** Writes the current values to the prefs file and marks them as loaded. */
    public static synchronized void save() {
        // Setting the flag here stops a later load from replacing the values just set in memory
        // with older ones from disk.
        loaded = true;
        // The JSON is built by hand: enums as lowercase strings, booleans and numbers as literals;
        // the _doc key is never read back by load.
        final String json = "{\n"
                + "  \"_doc\": \"KPC preferences; edit in game (ModMenu / mod list Config button) or here. Gameplay values apply on the server running the game.\",\n"
                + "  \"bending\": {\n"
                + "    \"cast_style\": \"" + castStyle.name().toLowerCase(Locale.ROOT) + "\",\n"
                + "    \"windup_percent\": " + windupPercent + ",\n"
                + "    \"cast_pose\": \"" + castPose.name().toLowerCase(Locale.ROOT) + "\",\n"
                + "    \"charge_particles\": \"" + chargeParticles.name().toLowerCase(Locale.ROOT) + "\",\n"
                + "    \"cast_sound_volume\": " + castSoundVolume + ",\n"
                + "    \"require_sneak\": \"" + requireSneak.name().toLowerCase(Locale.ROOT) + "\",\n"
                + "    \"require_ground\": \"" + requireGround.name().toLowerCase(Locale.ROOT) + "\",\n"
                + "    \"cooldown_percent\": " + cooldownPercent + ",\n"
                + "    \"durability_cost\": " + castDurabilityCost + ",\n"
                + "    \"swing_after_cast\": " + castSwingAfter + "\n"
                + "  },\n"
                + "  \"creatures\": {\n"
                + "    \"spawn_drakes\": " + spawnDrakes + ",\n"
                + "    \"spawn_lauschers\": " + spawnLauschers + ",\n"
                + "    \"spawn_wendigos\": " + spawnWendigos + ",\n"
                + "    \"spawn_fire_bow_shooters\": " + spawnFireBowShooters + ",\n"
                + "    \"boss_health_percent\": " + bossHealthPercent + ",\n"
                + "    \"boss_bars\": " + bossBars + ",\n"
                + "    \"mercenary_arson\": " + mercenaryArson + ",\n"
                + "    \"wave_wash_over\": " + waveWashOver + "\n"
                + "  },\n"
                + "  \"visuals\": {\n"
                + "    \"glow_layers\": " + glowLayers + ",\n"
                + "    \"mob_ambient_particles\": " + mobAmbientParticles + ",\n"
                + "    \"ocean_waves\": " + oceanWaves + ",\n"
                + "    \"waterfall_mist\": " + waterfallMist + ",\n"
                + "    \"solar_glow\": " + solarGlow + ",\n"
                + "    \"gravity_tilt_body\": " + gravityTiltBody + ",\n"
                + "    \"gravity_tilt_camera\": " + gravityTiltCamera + ",\n"
                + "    \"sphere_walk\": " + sphereWalk + "\n"
                + "  }\n}\n";
        // The config directory is created if needed; a write failure is only logged, so the
        // in-memory values stay in effect for the session.
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), json, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Constants.LOG.warn("[kpc] could not save prefs {}: {}", file(), e.toString());
        }
    }

    /** Resolves a gate; the spec value is only used in SPEC mode. */
    public static boolean gate(final Gate pref, final boolean specValue) {
        load();
        return switch (pref) {
            case NEVER -> false;
            case ALWAYS -> true;
            case SPEC -> specValue;
        };
    }

    /** Scales spec cooldown ticks by cooldown_percent, at least 1 tick. */
    public static int cooldown(final int specTicks) {
        load();
        // The multiplication is done in int before the float division, and the result is then
        // rounded: 40 ticks at 50 percent gives 2000/100f = 20, while 1 tick at 25 percent gives
        // 0.25, which rounds to 0 and is raised to the 1-tick floor.
        return Math.max(1, Math.round(specTicks * cooldownPercent / 100f));
    }

    /** Scales spec wind-up ticks by windup_percent, at least 1 tick. */
    public static int windup(final int specTicks) {
        load();
        // Same arithmetic as cooldown: 30 ticks at 150 percent gives 4500/100f = 45.
        return Math.max(1, Math.round(specTicks * windupPercent / 100f));
    }

    /** Whether spawning is enabled for the given mob id; unknown ids are always enabled. */
    public static boolean spawnsEnabled(final String mobId) {
        load();
        // Matching is exact and case-sensitive, and a null id throws NullPointerException from the
        // string switch.
        return switch (mobId) {
            case "drake" -> spawnDrakes;
            case "lauscher" -> spawnLauschers;
            case "wendigo" -> spawnWendigos;
            case "fire_bow_shooter" -> spawnFireBowShooters;
            default -> true;
        };
    }

    private static Path file() {
        // The path is resolved again on every call rather than cached; only the file name is
        // fixed.
        return Services.PLATFORM.configDir().resolve("kitchenparkour-prefs.json");
    }

    private static int clamp(final int v, final int lo, final int hi) {
        // Both bounds are inclusive: with 25..200, 200 stays 200 and 201 becomes 200.
        return Math.max(lo, Math.min(hi, v));
    }

    private static <E extends Enum<E>> E enumOf(final Class<E> type, final String name, final E fallback) {
        if (name == null) return fallback;
        try {
            // Upper-casing with Locale.ROOT makes the match independent of the system locale; an
            // unknown name lands in the catch and returns the fallback instead of throwing.
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
