/*
 * Answers each living world switch by loading settings lazily on the first query: spec defaults,
 * then overrides from a JSON file in the platform config dir (written out with the current values
 * when absent), then an environment variable that can flip only the master switch. Every getter
 * ANDs its own flag with the master switch, and the waves and waterfalls getters also need the
 * matching client pref to be on. Settings are read once; the loaded flag is never cleared here, so
 * later edits to the file take effect only in a new process.
 */
package media.kitchen.kpc.world;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.spec.LivingWorldSpec;

/**
 * The "living world" switches: surfaces that keep changing after the player walks away.
 *
 * <p>Defaults come from the living world spec via {@link KpcSpecHolder}; a config file in the
 * platform config dir overrides them (and is written with the defaults when missing), and the
 * process environment named by the spec can flip the master {@code enabled} switch. The
 * client-visual systems additionally read the matching client prefs from {@link KpcPrefs}.
 */
public final class LivingWorldConfig {

    private LivingWorldConfig() {
    }

    /**
     * Volatile because it is read at the top of load; it is set last in load, after every switch
     * field has been written.
     */
    private static volatile boolean loaded;
    private static boolean enabled, rust, erosion, snow, trees, waves, waterfalls;

    public static boolean rust() {
        load();
        return enabled && rust;
    }

    public static boolean erosion() {
        load();
        return enabled && erosion;
    }

    public static boolean snow() {
        load();
        return enabled && snow;
    }

    public static boolean trees() {
        load();
        return enabled && trees;
    }

    public static boolean waves() {
        load();
        KpcPrefs.load();
        // All three must hold: with enabled and waves true but the oceanWaves pref off, this
        // returns false.
        return enabled && waves && KpcPrefs.oceanWaves;
    }

    public static boolean waterfalls() {
        load();
        KpcPrefs.load();
        return enabled && waterfalls && KpcPrefs.waterfallMist;
    }

    /** Any server-side system on (the tick stage gate). */
    public static boolean anyServerSystem() {
        load();
        // Waterfalls are left out, so mist alone never opens the server tick stage.
        return enabled && (rust || erosion || snow || trees || waves);
    }

    /**
     * Synchronized so two first callers cannot both read or write the file; every getter still
     * takes this monitor on each call.
     */
    private static synchronized void load() {
        if (loaded) return;
        LivingWorldSpec spec = KpcSpecHolder.get().livingWorld();
        boolean on = spec.enabledByDefault();
        boolean r = spec.rust().enabled(), e = spec.erosion().enabled(), s = spec.snow().enabled(),
                t = spec.trees().enabled(), w = spec.waves().enabled(),
                wf = spec.waterfalls().enabled();

        Path file = Services.PLATFORM.configDir().resolve(spec.configFile());
        try {
            if (Files.exists(file)) {
                JsonNode root = Json.parse(Files.readString(file, StandardCharsets.UTF_8));
                // Each key passes the value it already holds as the fallback to asBoolean, so the
                // spec default is the starting point for every switch.
                on = root.get("enabled").asBoolean(on);
                r = root.get("rust").asBoolean(r);
                e = root.get("erosion").asBoolean(e);
                s = root.get("snow").asBoolean(s);
                t = root.get("trees").asBoolean(t);
                w = root.get("waves").asBoolean(w);
                wf = root.get("waterfalls").asBoolean(wf);
            } else {
                // Creates the config directory first so that writing into a fresh install does not
                // fail.
                Files.createDirectories(file.getParent());
                Files.writeString(file,
                        "{\n"
                                + "  \"_doc\": \"KPC Living World (spec/kpc/living_world.json): the world keeps changing. enabled: master switch; rust: iron bars weather; erosion: riverbanks soften and waterfalls wear rock; snow: layers pile up, melt and get pushed; trees: living trees grow in place and saplings become them; waves: ocean swell (client visuals + bobbing); waterfalls: mist.\",\n"
                                + "  \"enabled\": " + on + ",\n"
                                + "  \"rust\": " + r + ",\n"
                                + "  \"erosion\": " + e + ",\n"
                                + "  \"snow\": " + s + ",\n"
                                + "  \"trees\": " + t + ",\n"
                                + "  \"waves\": " + w + ",\n"
                                + "  \"waterfalls\": " + wf + "\n"
                                + "}\n",
                        StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException ex) {
            // Switches parsed before a failure keep their file values; those after it keep the
            // spec defaults.
            Constants.LOG.warn("[kpc] living world config {} unreadable, using defaults: {}", file, ex.toString());
        }
        // The environment variable, when set, overrides the master switch only.
        String env = spec.configEnv() == null ? null : System.getenv(spec.configEnv());
        // Only on, true (in either case) or 1 count as on; any other set value, such as off, turns
        // the master switch off.
        if (env != null) on = env.equalsIgnoreCase("on") || env.equalsIgnoreCase("true") || env.equals("1");
        enabled = on;
        rust = r;
        erosion = e;
        snow = s;
        trees = t;
        waves = w;
        waterfalls = wf;
        loaded = true;
        Constants.LOG.info("[kpc] living world {} (rust={} erosion={} snow={} trees={} waves={} waterfalls={})",
                on ? "ENABLED" : "disabled", r, e, s, t, w, wf);
    }
}
