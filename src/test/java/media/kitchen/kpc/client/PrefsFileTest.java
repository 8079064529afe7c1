/*
 * Exercises how KpcPrefs loads kitchenparkour-prefs.json from the platform config directory. Each
 * test instance records the file's bytes and every public static non-final KpcPrefs field when it
 * is built; restart() clears the private loaded flag and calls load() again, as a fresh start
 * would. After each test, restore() sets the fields back and rewrites the file, or deletes it when
 * none existed. Comparing snapshot() with the recorded map shows a load changed no pref.
 */
package media.kitchen.kpc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;

import net.fabricmc.loader.launch.StandInHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The prefs file: written when missing, read at start when edited, and a file it can't read changes nothing. */
class PrefsFileTest {

    static {
        StandInHost.start();
    }

    private final Path file = Services.PLATFORM.configDir().resolve("kitchenparkour-prefs.json");
    /**
     * Field initialisers run in order, so the path is resolved before it is read; null stands for
     * a missing file, which tells restore() to delete rather than write.
     */
    private final byte[] before = read(file);
    private final Map<Field, Object> values = snapshot();

    private static byte[] read(Path file) {
        try {
            return Files.exists(file) ? Files.readAllBytes(file) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every pref as it is now. */
    private static Map<Field, Object> snapshot() {
        Map<Field, Object> out = new HashMap<>();
        // getFields lists public fields only, and the filter keeps static non-final ones, the
        // prefs a load can set; values are boxed so the maps compare with equals.
        for (Field f : KpcPrefs.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                try {
                    out.put(f, f.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    /** A restart: the prefs are read again. */
    private static void restart() throws Exception {
        Field loaded = KpcPrefs.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        KpcPrefs.load();
    }

    @AfterEach
    void restore() throws Exception {
        for (Map.Entry<Field, Object> e : values.entrySet()) e.getKey().set(null, e.getValue());
        if (before != null) Files.write(file, before);
        else Files.deleteIfExists(file);
    }

    @Test
    void aMissingFileIsWrittenWithTheValuesInEffect() throws Exception {
        Files.deleteIfExists(file);
        restart();
        JsonNode root = Json.parse(Files.readString(file));
        // Each value in effect is read back under its section and key; the boolean fallback is the
        // opposite of the expected value, so a missing key fails.
        assertEquals(KpcPrefs.windupPercent, root.get("bending").get("windup_percent").asInt(-1));
        assertEquals(KpcPrefs.bossHealthPercent, root.get("creatures").get("boss_health_percent").asInt(-1));
        assertEquals(KpcPrefs.sphereWalk, root.get("visuals").get("sphere_walk").asBoolean(!KpcPrefs.sphereWalk));
        // Writing the file must not change any pref.
        assertEquals(values, snapshot());
    }

    @Test
    void anEditedFileIsReadAtStartOutOfRangeNumbersPulledIn() throws Exception {
        Files.writeString(file, "{\"bending\": {\"cast_pose\": \"bow\", \"windup_percent\": 500},"
                + " \"visuals\": {\"ocean_waves\": false}}");
        restart();
        assertEquals(KpcPrefs.CastPose.BOW, KpcPrefs.castPose);
        // The file's 500 for windup_percent is read as 200.
        assertEquals(200, KpcPrefs.windupPercent);
        assertFalse(KpcPrefs.oceanWaves);
        // What the file leaves out keeps its value.
        assertEquals(values.get(KpcPrefs.class.getField("spawnDrakes")), KpcPrefs.spawnDrakes);
    }

    @Test
    void aFileItCannotReadChangesNothingAndIsLeftAsItIs() throws Exception {
        // Truncated JSON: the load keeps every pref and does not rewrite the file.
        Files.writeString(file, "{\"visuals\": {\"ocean_waves\": fals");
        restart();
        assertEquals(values, snapshot());
        assertEquals("{\"visuals\": {\"ocean_waves\": fals", Files.readString(file));
        // An unknown name keeps the value too.
        Files.writeString(file, "{\"bending\": {\"cast_style\": \"sideways\"}}");
        restart();
        assertEquals(values, snapshot());
    }
}
