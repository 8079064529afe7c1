package media.kitchen.kpc.climate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.json.Json;

/**
 * Enable/disable for the exposure layer, read from a user config file rather than from spec data.
 *
 * Resolution: the file named by {@code spec/climate/climate.json > minecraft.configFile} is read,
 * and created with defaults when missing; the environment variable named by
 * {@code minecraft.configEnv} overrides it. An unreadable file logs a warning and keeps the spec
 * default.
 */
public final class ClimateConfig {
    private ClimateConfig() {}

    /**
     * Null means load has not finished yet; trace is only meaningful once this is set.
     */
    private static volatile Boolean enabled; // null until first read
    private static boolean trace;

    public static boolean enabled() {
        // The check is unsynchronized, so concurrent first callers may each run load in turn,
        // re-reading the file.
        if (enabled == null) load();
        return enabled;
    }

    public static boolean trace() {
        if (enabled == null) load();
        return trace;
    }

    private static synchronized void load() {
        var spec = KpcSpecHolder.climate();
        boolean on = spec.enabledByDefault();
        boolean tr = false;

        var path = Services.PLATFORM.configDir().resolve(spec.minecraft().configFile());
        try {
            if (Files.exists(path)) {
                var root = Json.parse(Files.readString(path, StandardCharsets.UTF_8));
                // A value in the file replaces the spec default; the argument supplies it
                // otherwise.
                on = root.get("enabled").asBoolean(on);
                tr = root.get("trace").asBoolean(false);
            } else {
                // Create the file with the defaults so it can be edited.
                Files.createDirectories(path.getParent());
                // The new file records the spec default, so it behaves the same until edited.
                Files.writeString(path,
                        "{\n"
                                + "  \"_doc\": \"ferngate's exposure model for Minecraft players (spec/climate/climate.json). enabled: body temperature, comfort and health drain in survival; trace: log every sample.\",\n"
                                + "  \"enabled\": " + on + ",\n"
                                + "  \"trace\": false\n"
                                + "}\n",
                        StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            // After a failure, whatever was read before it is kept, and the environment override
            // still applies.
            Constants.LOG.warn("[kpc] climate config {} unreadable, using defaults: {}", path, e.toString());
        }

        String env = System.getenv(spec.minecraft().configEnv());
        // When set, the variable replaces the file entirely; any value other than on, true or 1,
        // such as yes, turns the layer off.
        if (env != null) on = env.equalsIgnoreCase("on") || env.equalsIgnoreCase("true") || env.equals("1");

        // enabled is assigned last among the decisions, so a non-null value means load has
        // finished.
        trace = tr;
        enabled = on;
        Constants.LOG.info("[kpc] climate layer {}{}", on ? "ENABLED" : "disabled", tr ? " (trace on)" : "");
    }
}
