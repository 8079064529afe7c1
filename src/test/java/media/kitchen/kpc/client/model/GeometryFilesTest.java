/*
 * Reads the shipped entity geometry and textures straight from the classpath. The first test
 * parses each model's geometry JSON. It checks the texture size, that every bone follows its
 * parent, that each cube has three-value origin and size, and that each file has the bones its
 * model class looks up. The second test builds a list of texture paths. Some are fixed, others
 * come from the loaded spec's drake elements, ancestor ids and armour materials. Each must exist
 * as a PNG.
 */
package media.kitchen.kpc.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.spec.KpcSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/**
 * The shipped entity geometry and textures, read the way the client reads them at its first
 * resource reload: a missing file, a bone listed before its parent or a bone a model class looks
 * up by name stops the client; a missing texture draws the checkerboard.
 */
class GeometryFilesTest {

    /**
     * This is the prefix shared by every asset path, for both geometry files and textures.
     */
    private static final String ASSETS = "assets/kitchenparkour/";

    /** Geometry file (KpcModelLayers) to the bones its model class resolves through bone(). */
    private static final Map<String, List<String>> BONES = Map.of(
            "drake", List.of("body", "neck", "head", "jaw", "tail1", "tail2", "tail3", "wing_l", "wing_l2",
                    "wing_r", "wing_r2", "leg_fl", "leg_fl2", "leg_fr", "leg_fr2", "leg_bl", "leg_bl2",
                    "leg_br", "leg_br2"),
            "lauscher", List.of("body", "head", "ear_l", "ear_r", "arm_l", "arm_l2", "arm_r", "arm_r2",
                    "leg_l", "leg_l2", "foot_l", "leg_r", "leg_r2", "foot_r"),
            "wendigo", List.of("body", "neck", "head", "jaw", "arm_l", "arm_l2", "arm_r", "arm_r2",
                    "leg_l", "leg_l2", "leg_r", "leg_r2"),
            "fire_bow_shooter", List.of("head", "body", "robe", "right_arm", "left_arm", "right_leg",
                    "left_leg"),
            "ancestor", List.of("body", "neck", "head", "jaw", "ear_l", "ear_r", "crest", "mane", "plates",
                    "tuft_l", "tuft_r", "fang_l", "fang_r", "antler_l", "antler_r", "tail1", "tail2", "tail3",
                    "leg_fl", "leg_fl2", "leg_fr", "leg_fr2", "leg_bl", "leg_bl2", "leg_br", "leg_br2"),
            "donar", List.of("body", "cloak", "head", "beard", "arm_l", "arm_l2", "arm_r", "arm_r2", "hammer",
                    "leg_l", "leg_l2", "leg_r", "leg_r2"),
            "flame_dragon", List.of("head", "jaw", "horn_l", "horn_r", "crest", "fin_l", "fin_r"));

    @Test
    void everyModelGeometryParsesWithItsBonesInParentOrder() throws IOException {
        for (var e : BONES.entrySet()) {
            String file = "models/entity/" + e.getKey() + ".geo.json";
            // Only the first entry of the "minecraft:geometry" array is checked.
            JsonNode geo = Json.parse(read(file)).get("minecraft:geometry").get(0);
            assertTrue(geo.get("description").get("texture_width").asInt() > 0, file);
            assertTrue(geo.get("description").get("texture_height").asInt() > 0, file);
            Set<String> seen = new HashSet<>();
            for (JsonNode bone : geo.get("bones").list()) {
                String parent = bone.get("parent").asString(null);
                // A bone with no parent counts as a root. Otherwise its parent's name must already
                // be in seen; for example, a "jaw" naming "head" fails if "head" is listed after
                // it.
                assertTrue(parent == null || seen.contains(parent),
                        file + ": " + bone.get("name").asString() + " before its parent " + parent);
                // The name is added only after the check, so a bone naming itself as parent fails.
                seen.add(bone.get("name").asString());
                for (JsonNode cube : bone.get("cubes").list()) {
                    assertEquals(3, cube.get("origin").list().size(), file);
                    assertEquals(3, cube.get("size").list().size(), file);
                }
            }
            // This takes the set difference of required minus present. Extra bones in a file pass;
            // only names in BONES that never appeared are reported.
            List<String> missing = new ArrayList<>(e.getValue());
            missing.removeAll(seen);
            assertEquals(List.of(), missing, file + " lacks bones");
        }
    }

    @Test
    void everyTextureTheRenderersNameShips() {
        // The spec supplies the ids whose textures are named per element, ancestor or material, so
        // this list grows with the spec rather than being fixed.
        KpcSpec spec = KpcSpec.load(SpecSource.ofClasspath(getClass().getClassLoader(), "kitchen_spec"));
        List<String> textures = new ArrayList<>(List.of("entity/drake_glow", "entity/ancestor_glow",
                "entity/lauscher", "entity/lauscher_glow", "entity/wendigo_vine", "entity/wendigo_quicksand",
                "entity/wendigo_stonefall", "entity/wendigo_glow", "entity/fire_bow_shooter",
                "entity/fire_bow_shooter_glow", "entity/donar", "entity/donar_glow", "entity/flame_dragon",
                "entity/flame_dragon_glow", "entity/vine", "block/foam",
                "models/armor/solar_layer_1_glow", "models/armor/solar_layer_2_glow"));
        spec.creatures().drake().elements().keySet().forEach(id -> textures.add("entity/drake_" + id));
        spec.ancestors().ancestors().keySet().forEach(id -> textures.add("entity/ancestor_" + id));
        spec.armor().materials().values().forEach(m -> {
            // Each armour material needs both layer textures, layer_1 and layer_2, under its
            // texture name.
            textures.add("models/armor/" + m.texture() + "_layer_1");
            textures.add("models/armor/" + m.texture() + "_layer_2");
        });
        for (String t : textures)
            assertNotNull(getClass().getClassLoader().getResource(ASSETS + "textures/" + t + ".png"), t);
    }

    private String read(String path) throws IOException {
        // try-with-resources closes the stream; asserting non-null first turns a missing file into
        // a message naming the path instead of a null-pointer failure.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(ASSETS + path)) {
            assertNotNull(in, path + " is not on the classpath");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
