/*
 * Checks the living-world and climate switch files in the platform config folder. Missing files
 * must be written with the spec's defaults, an edited file must change only the keys it holds, a
 * malformed file must fall back to defaults, and the environment variables must override both
 * files in a separate JVM. The constructor snapshots each file's bytes and every static field of
 * LivingWorldConfig and ClimateConfig. Each test then rewrites or deletes files and calls
 * restart() so the next query reads them again. restore() puts the snapshot back after every test.
 */
package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.climate.ClimateConfig;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.fabricmc.loader.launch.StandInHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The living-world and climate switch files: created with the spec's defaults, read when edited, and
 * the master switch overridden by the environment variable the spec names.
 */
class SwitchFilesTest {

    static {
        // Runs once when the class loads, so the host is up before the instance field initializers
        // query the spec and the platform config folder.
        StandInHost.start();
    }

    private final LivingWorldSpec living = KpcSpecHolder.get().livingWorld();
    private final Path livingFile = Services.PLATFORM.configDir().resolve(living.configFile());
    private final Path climateFile = Services.PLATFORM.configDir().resolve(KpcSpecHolder.climate().minecraft().configFile());
    /**
     * A null value records that the file was absent, so restore deletes it instead of writing
     * bytes.
     */
    private final Map<Path, byte[]> files = new HashMap<>();
    /**
     * Only static fields are stored, since the switches are read with f.get(null), which works
     * only for static members.
     */
    private final Map<Field, Object> state = new HashMap<>();

    SwitchFilesTest() throws Exception {
        // Snapshot taken before any test touches the files.
        for (Path p : List.of(livingFile, climateFile)) files.put(p, Files.exists(p) ? Files.readAllBytes(p) : null);
        for (Class<?> c : List.of(LivingWorldConfig.class, ClimateConfig.class)) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                state.put(f, f.get(null));
            }
        }
    }

    /** A restart: both switch files are read again on their next use. */
    private static void restart() throws Exception {
        Field loaded = LivingWorldConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        Field enabled = ClimateConfig.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, null);
    }

    @AfterEach
    void restore() throws Exception {
        // Static fields are restored first, including the load markers cleared by restart(), and
        // then the files on disk.
        for (Map.Entry<Field, Object> e : state.entrySet()) e.getKey().set(null, e.getValue());
        for (Map.Entry<Path, byte[]> e : files.entrySet()) {
            if (e.getValue() != null) Files.write(e.getKey(), e.getValue());
            else Files.deleteIfExists(e.getKey());
        }
    }

    @Test
    void missingFilesAreCreatedWithTheSpecDefaults() throws Exception {
        Files.deleteIfExists(livingFile);
        Files.deleteIfExists(climateFile);
        // Without this reset, the cached values from an earlier read would answer and the deleted
        // files would not be recreated.
        restart();
        // A subsystem is on only if both the master switch and its own switch default to on.
        assertEquals(living.enabledByDefault() && living.rust().enabled(), LivingWorldConfig.rust());
        assertEquals(KpcSpecHolder.climate().enabledByDefault(), ClimateConfig.enabled());

        JsonNode l = Json.parse(Files.readString(livingFile));
        // The fallback passed to asBoolean is the opposite of the expected value, so a key missing
        // from the written file fails the check instead of passing by default.
        assertEquals(living.enabledByDefault(), l.get("enabled").asBoolean(!living.enabledByDefault()));
        assertEquals(living.snow().enabled(), l.get("snow").asBoolean(!living.snow().enabled()));
        assertEquals(living.waterfalls().enabled(), l.get("waterfalls").asBoolean(!living.waterfalls().enabled()));
        JsonNode c = Json.parse(Files.readString(climateFile));
        assertEquals(KpcSpecHolder.climate().enabledByDefault(), c.get("enabled").asBoolean(false));
        // With a fallback of true, this passes only if the file really holds trace set to false.
        assertFalse(c.get("trace").asBoolean(true));
    }

    @Test
    void anEditedFileSwitchesOnlyWhatItNames() throws Exception {
        // Only rust is named, so every other living-world key must keep its spec default.
        Files.writeString(livingFile, "{\"rust\": false}");
        Files.writeString(climateFile, "{\"enabled\": false, \"trace\": true}");
        restart();
        assertFalse(LivingWorldConfig.rust());
        assertEquals(living.enabledByDefault() && living.snow().enabled(), LivingWorldConfig.snow());
        assertFalse(ClimateConfig.enabled());
        assertTrue(ClimateConfig.trace());
    }

    @Test
    void anUnreadableFileKeepsTheDefaults() throws Exception {
        // Truncated JSON that cannot be parsed.
        Files.writeString(livingFile, "{\"enabled\": fal");
        restart();
        assertEquals(living.enabledByDefault() && living.trees().enabled(), LivingWorldConfig.trees());
    }

    /**
     * The code reads the variable from the process environment only, so a second JVM started with
     * it set, in a run folder whose files say the opposite, reports what it decides.
     */
    @Test
    void theEnvironmentVariableOverridesTheMasterSwitch(@TempDir Path run) throws Exception {
        // The child JVM runs with run as its working folder, and its config files are placed under
        // run/config.
        Path config = Files.createDirectories(run.resolve("config"));
        // The files say the opposite of the environment values set below: living on, climate off.
        Files.writeString(config.resolve(living.configFile()), "{\"enabled\": true}");
        Files.writeString(config.resolve(KpcSpecHolder.climate().minecraft().configFile()), "{\"enabled\": false}");
        // Same Java binary and class path as this JVM, with Probe as the entry point.
        ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Probe.class.getName())
                .directory(run.toFile());
        pb.environment().put(living.configEnv(), "off");
        pb.environment().put(KpcSpecHolder.climate().minecraft().configEnv(), "on");
        // Discarding stderr leaves only Probe's single line in the captured output.
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process p = pb.start();
        // Reads stdout to end of stream before waiting, so the child never blocks on a full output
        // pipe.
        String out = new String(p.getInputStream().readAllBytes()).strip();
        // waitFor returns false if the child is still running after 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals("living=false climate=true", out);
    }

    /** Run in the second JVM: what the two switches decide there. */
    public static final class Probe {
        public static void main(String[] args) {
            // The output line must match the string asserted in the test exactly.
            System.out.println("living=" + LivingWorldConfig.anyServerSystem() + " climate=" + ClimateConfig.enabled());
        }
    }
}
