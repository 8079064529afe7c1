/*
 * Checks the shipped English language file against the spec loaded from the classpath and against
 * fixed key lists written here. Each test first gathers every absent key into one list and asserts
 * once, so a single run names all gaps at the same time. The second test then counts each built
 * key's placeholders with arguments and compares the count with what the code passes, and last
 * runs arguments over every text in the file so that any placeholder outside the accepted syntax
 * fails the test. need and arguments both read the lang node held by the test instance.
 */
package media.kitchen.kpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.spec.KpcSpec;
import media.kitchen.rules.spec.SpecSource;

/** The shipped en_us.json names every spec entry and holds every key the code builds, with its arguments. */
class LangKeysTest {

    /** Minecraft's placeholder syntax: %s, %1$s and %% are accepted, anything else fails the text. */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    /** Keys the code builds from literals, with the number of arguments it passes. */
    private static final Map<String, Integer> BUILT = Map.ofEntries(
            Map.entry("container.solar_furnace", 0),
            Map.entry("entity.kitchenparkour.fire_bow_shooter.company", 2),
            Map.entry("item.kitchenparkour.ancestor_staff.named", 1),
            Map.entry("item.kitchenparkour.ancestor_staff.unbound", 0),
            Map.entry("item.kitchenparkour.ancestor_relic.named", 1),
            Map.entry("item.kitchenparkour.ancestor_relic.unclaimed", 0),
            Map.entry("item.kitchenparkour.ancestor_relic.blessing", 1),
            Map.entry("item.kitchenparkour.parkour_gripper.desc", 0),
            Map.entry("item.kitchenparkour.gods_wings.desc", 0),
            Map.entry("item.kitchenparkour.blue_fins.desc", 0),
            Map.entry("item.kitchenparkour.fire_staff.desc2", 0),
            Map.entry("item.kitchenparkour.lava_staff.desc2", 0),
            Map.entry("item.kitchenparkour.lightning_staff.desc2", 0),
            Map.entry("item.kitchenparkour.sentinel_blade.hint", 0),
            Map.entry("kpc.pick.mode.area", 0),
            Map.entry("kpc.token.count", 2),
            Map.entry("kpc.climate.cold", 1),
            Map.entry("kpc.climate.hot", 1),
            Map.entry("kpc.living_world.heartwood.stage", 3),
            Map.entry("kpc.tide_forge.dry", 0),
            Map.entry("kpc.tide_forge.nothing", 0),
            Map.entry("kpc.tide_forge.working.new_from_a", 0),
            Map.entry("kpc.gathering.present", 1),
            Map.entry("kpc.gathering.resting", 2),
            Map.entry("kpc.gathering.answers", 2),
            Map.entry("kpc.staff.mode", 1),
            Map.entry("kpc.staff.ult", 1),
            Map.entry("kpc.staff.ult_not_ready", 1),
            Map.entry("kpc.staff.cooldown", 2),
            Map.entry("kpc.staff.ult_charge", 1),
            Map.entry("kpc.staff.hint", 0),
            Map.entry("kpc.sentinel_blade.out", 0),
            Map.entry("kpc.fire_staff.wet", 0),
            Map.entry("kpc.lightning_staff.blind_strike", 0),
            Map.entry("kpc.donar.favour_cooldown", 0),
            Map.entry("kpc.draupnir.accepted", 2),
            Map.entry("kpc.draupnir.dormant", 1),
            Map.entry("kpc.draupnir.too_small", 1),
            Map.entry("kpc.draupnir.too_many", 1),
            Map.entry("kpc.options.title", 0),
            Map.entry("kpc.options.percent", 2),
            Map.entry("kpc.options.sphere_walk", 0),
            Map.entry("item.kitchenparkour.fire_staff.desc1", 0),
            Map.entry("item.kitchenparkour.lava_staff.desc1", 0),
            Map.entry("item.kitchenparkour.lightning_staff.desc1", 0),
            Map.entry("kpc.pick.mode.single", 0),
            Map.entry("kpc.tide_forge.working.new", 0),
            Map.entry("kpc.tide_forge.working.blend", 0),
            Map.entry("kpc.tide_forge.working.breed", 0),
            Map.entry("kpc.tide_forge.working.reroll", 0),
            Map.entry("kpc.tide_forge.working.socket", 0),
            Map.entry("kpc.sentinel_blade.recalled", 0),
            Map.entry("kpc.lightning_staff.grounded", 0),
            Map.entry("kpc.donar.appears", 0),
            Map.entry("kpc.donar.favour", 0),
            Map.entry("kpc.donar.falls", 0),
            Map.entry("kpc.draupnir.struck", 0),
            Map.entry("kpc.options.windup", 0),
            Map.entry("kpc.options.cooldown", 0),
            Map.entry("kpc.options.cast_style", 0),
            Map.entry("kpc.options.cast_pose", 0),
            Map.entry("kpc.options.charge_particles", 0),
            Map.entry("kpc.options.require_sneak", 0),
            Map.entry("kpc.options.require_ground", 0),
            Map.entry("kpc.options.cast_sound_volume", 0),
            Map.entry("kpc.options.durability_cost", 0),
            Map.entry("kpc.options.swing_after_cast", 0),
            Map.entry("kpc.options.spawn_drakes", 0),
            Map.entry("kpc.options.spawn_lauschers", 0),
            Map.entry("kpc.options.spawn_wendigos", 0),
            Map.entry("kpc.options.spawn_fire_bow_shooters", 0),
            Map.entry("kpc.options.boss_health", 0),
            Map.entry("kpc.options.boss_bars", 0),
            Map.entry("kpc.options.glow_layers", 0),
            Map.entry("kpc.options.mob_ambient_particles", 0),
            Map.entry("kpc.options.ocean_waves", 0),
            Map.entry("kpc.options.waterfall_mist", 0),
            Map.entry("kpc.options.mercenary_arson", 0),
            Map.entry("kpc.options.wave_wash_over", 0),
            Map.entry("kpc.options.solar_glow", 0),
            Map.entry("kpc.options.gravity_tilt_body", 0),
            Map.entry("kpc.options.gravity_tilt_camera", 0));

    /** The entity types KpcEntities registers, each named entity.kitchenparkour.<id>. */
    private static final List<String> ENTITIES = List.of("lava_pool", "flame_dragon", "water_aoe",
            "fire_bow_shooter", "fire_bow_shooter_fireball", "drake", "lauscher", "wendigo", "ancestor",
            "ancestor_bolt", "sentinel_blade", "drift_islet", "islet_column", "vine", "donar");

    /** Config-screen enum options: the value keys are the option key plus the lowercased constant. */
    private static final Map<String, List<String>> ENUM_OPTIONS = Map.of(
            "cast_style", List.of("windup", "instant"),
            "cast_pose", List.of("spear", "bow", "crossbow", "block", "none"),
            "charge_particles", List.of("off", "low", "normal", "high"),
            "require_sneak", List.of("spec", "never", "always"),
            "require_ground", List.of("spec", "never", "always"));

    /**
     * Parsed when the test instance is created; read turns a missing file into an AssertionError,
     * so both tests fail with the resource name instead of a parse error.
     */
    private final JsonNode lang = Json.parse(read("assets/kitchenparkour/lang/en_us.json"));
    /**
     * The same spec root the data-pack test loads, so entries added to the spec need names here
     * too.
     */
    private final KpcSpec spec = KpcSpec.load(SpecSource.ofClasspath(getClass().getClassLoader(), "kitchen_spec"));

    @Test
    void everySpecEntryHasAName() {
        List<String> missing = new ArrayList<>();
        // Keys come from the spec maps, so adding a block, item or tab to the content spec without
        // a name fails this test.
        spec.content().blocks().keySet().forEach(id -> need("block.kitchenparkour." + id, missing));
        spec.content().items().keySet().forEach(id -> need("item.kitchenparkour." + id, missing));
        // Tab names take the form itemGroup.<id>, with no namespace in the key.
        spec.content().tabs().keySet().forEach(id -> need("itemGroup." + id, missing));
        // Each ancestor gets a key under the ancestor entity's own key, which ENTITIES also
        // requires.
        spec.ancestors().ancestors().keySet().forEach(id -> need("entity.kitchenparkour.ancestor." + id, missing));
        // A material with a null tooltip needs no key; a tooltip that is set is looked up as a
        // complete key, with no prefix added.
        spec.armor().materials().values().forEach(m -> { if (m.tooltip() != null) need(m.tooltip(), missing); });
        ENTITIES.forEach(id -> need("entity.kitchenparkour." + id, missing));
        assertTrue(missing.isEmpty(), "missing lang keys: " + missing);
    }

    @Test
    void everyBuiltKeyIsThereWithTheArgumentsTheCodePasses() {
        List<String> missing = new ArrayList<>();
        // For example cast_style requires kpc.options.cast_style.windup and
        // kpc.options.cast_style.instant; the option's own title key is listed in BUILT.
        ENUM_OPTIONS.forEach((option, values) -> values.forEach(v -> need("kpc.options." + option + "." + v, missing)));
        BUILT.keySet().forEach(key -> need(key, missing));
        // Presence is asserted before any argument count, so the count below only reads texts for
        // keys known to be in the file.
        assertTrue(missing.isEmpty(), "missing lang keys: " + missing);
        // For example kpc.token.count is passed 2 arguments, so both "%s x%s" and "%2$s %1$s"
        // count 2 and pass, while "%s" counts 1 and fails with the key as the message.
        BUILT.forEach((key, args) -> assertEquals(args, arguments(lang.get(key).asString()), key));
        // A placeholder Minecraft does not know (%d, %f) would show the raw key instead of the text.
        for (String key : lang.keys()) arguments(lang.get(key).asString());
    }

    /**
     * Records the gap instead of asserting, so one failure message lists every missing key.
     */
    private void need(String key, List<String> missing) {
        if (!lang.has(key)) missing.add(key);
    }

    /** The number of arguments a text consumes, read as Minecraft reads it; throws on a placeholder it rejects. */
    private static int arguments(String text) {
        // Group 1 is an optional explicit index and group 2 the conversion; the $ alternative lets
        // a lone % at the end match with an empty type, which then fails the check below.
        Matcher m = ARG.matcher(text);
        // next counts sequential placeholders from 1; most is the highest index seen, and stays 0
        // for a text with none.
        int next = 0;
        int most = 0;
        while (m.find()) {
            String type = m.group(2);
            // %% is a literal percent sign and takes no argument.
            if (type.equals("%")) continue;
            // Any type other than s, such as d or the empty type of a trailing %, throws here.
            if (!type.equals("s")) throw new AssertionError("unsupported placeholder in \"" + text + "\"");
            // An explicit index is taken as written and does not move the sequential counter:
            // "%2$s %s" gives indexes 2 and 1, so most ends at 2.
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) : ++next;
            most = Math.max(most, index);
        }
        // The highest index, not the number of placeholders: "%1$s and %1$s" returns 1, and "%3$s"
        // alone returns 3.
        return most;
    }

    private String read(String name) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
            // A null stream means the resource is absent; it is raised as an AssertionError so the
            // test fails rather than errors.
            if (in == null) throw new AssertionError("not on the classpath: " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // I/O failures are wrapped the same way, with the cause kept.
            throw new AssertionError(e);
        }
    }
}
