package media.kitchen.rules.spec;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import media.kitchen.rules.climate.ClimateSpec;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The whole shipped kitchen_spec: it loads, every id the game side looks up by a literal is there,
 * and every content entry points at something that exists (an unknown ref fails the item build at
 * boot, a missing tab or charge target fails later).
 */
class ShippedSpecTest {

    private static final SpecSource SRC =
            SpecSource.ofClasspath(ShippedSpecTest.class.getClassLoader(), "kitchen_spec");
    private static final KpcSpec SPEC = KpcSpec.load(SRC);
    private static final ContentSpec CONTENT = SPEC.content();

    /** Blocks named literally by KpcBlockEntities, the worldgen pieces, LivingTrees and KpcFabricClient. */
    private static final List<String> BLOCKS = List.of("ruby_block", "taydon_block", "solar_furnace",
            "gravity_ore", "living_heartwood", "gathering_altar", "tide_forge", "gravity_core",
            "maple_leaves", "maple_sapling", "canyon_bloom");

    /** Items named literally through KpcItems.get by entities, block entities and the client. */
    private static final List<String> ITEMS = List.of("token_almighty", "fire_bow", "fire_staff",
            "ancestor_staff", "ancestor_relic", "sentinel_blade",
            "solar_helm", "solar_chest", "solar_legs", "solar_boots");

    /** Sound keys read from KpcSounds fields or through KpcSounds.byId with a literal or spec default. */
    private static final List<String> SOUNDS = List.of("item.parkour_gripper_ready",
            "item.parkour_gripper_jump", "item.aqua_parkour_dash", "item.cast_charge", "item.quest_complete",
            "item.flame_roar", "item.flame_redirect", "item.lava_surge", "item.lightning_charge",
            "item.lightning_crack", "item.staff_cast", "item.blade_launch", "item.blade_strike",
            "item.blade_return", "block.block_charge_sound", "block.tide_forge",
            "entity.lauscher_click", "entity.lauscher_screech", "entity.lauscher_hurt", "entity.lauscher_death",
            "entity.wendigo_howl", "entity.wendigo_hurt", "entity.wendigo_death",
            "entity.drake_breath", "entity.drake_flap",
            "world.wave_wash", "world.rust_crumble", "world.snow_shift", "world.tree_creak", "world.tremor");

    /** The refs KpcItems.create builds for kind bending, and the mobs it has spawn eggs for. */
    private static final Set<String> BENDING = Set.of("lava_wielder", "earth_wielder", "fire_staff",
            "water_wielder", "water_wielder_aoe", "lava_staff", "lightning_staff");
    private static final Set<String> EGGS = Set.of("ancestor", "fire_bow_shooter", "drake", "lauscher", "wendigo");

    @Test
    void wholeSpecAndClimateLoad() {
        assertNotNull(KpcSpec.load(SRC));
        assertNotNull(ClimateSpec.load(SRC));
    }

    @Test
    void everyIdLookedUpByLiteralResolves() {
        List<Executable> checks = new ArrayList<>(List.of(
                () -> SPEC.enchantments().enchantment("sun_walker"),
                () -> SPEC.parkour().gripper("blue_fins"),
                () -> SPEC.armor().material("solar"), () -> SPEC.armor().behavior("solar"),
                () -> SPEC.armor().material("taydon"), () -> SPEC.armor().behavior("taydon")));
        for (String id : BLOCKS) checks.add(() -> assertNotNull(CONTENT.blocks().get(id), "block " + id));
        for (String id : ITEMS) checks.add(() -> assertNotNull(CONTENT.items().get(id), "item " + id));
        for (String id : SOUNDS) checks.add(() -> assertNotNull(CONTENT.sounds().get(id), "sound " + id));
        assertAll(checks);
        // The chargeable block-entity type is bound to exactly these two blocks.
        assertNotNull(CONTENT.blocks().get("ruby_block").chargeable());
        assertNotNull(CONTENT.blocks().get("taydon_block").chargeable());
        assertThrows(IllegalArgumentException.class, () -> SPEC.enchantments().enchantment("no_such"));
    }

    @Test
    void everyContentEntryPointsAtSomethingThatExists() {
        List<Executable> checks = new ArrayList<>();
        for (ContentSpec.Item it : CONTENT.items().values()) {
            checks.add(() -> {
                switch (it.kind()) {
                    case "gripper" -> SPEC.parkour().gripper(it.ref());
                    case "token" -> SPEC.tokens().type(it.ref());
                    case "armor" -> {
                        SPEC.armor().material(it.ref());
                        SPEC.armor().behavior(it.ref());
                        assertNotNull(it.slot(), it.id());
                    }
                    case "area_pick" -> SPEC.tools().areaPick(it.ref());
                    case "spawn_blade" -> SPEC.summons().blade(it.ref());
                    case "quest" -> SPEC.quests().chain(it.ref());
                    case "bending" -> assertTrue(BENDING.contains(it.ref()), it.id());
                    case "spawn_egg" -> assertTrue(EGGS.contains(it.ref()), it.id());
                    case "plain", "ancestor_staff", "sentinel_blade", "fire_bow", "relic" -> { }
                    default -> throw new AssertionError("unknown kind " + it.kind() + " of " + it.id());
                }
                assertTrue(CONTENT.tabs().containsKey(it.tab()), it.id());
                assertFalse(CONTENT.blocks().containsKey(it.id()), "item id repeats a block id: " + it.id());
            });
        }
        for (ContentSpec.Block b : CONTENT.blocks().values()) {
            checks.add(() -> assertTrue(CONTENT.tabs().containsKey(b.tab()), b.id()));
            if (b.chargeable() != null) checks.add(() -> assertContent(b.chargeable().chargesTo()));
        }
        for (ContentSpec.Tab t : CONTENT.tabs().values()) checks.add(() -> assertContent(t.icon()));
        // Flora species and our rust stages become blocks; tier repair items and quest results are items.
        for (String id : SPEC.livingWorld().flora().species().keySet()) checks.add(() -> assertContent(id));
        for (String id : SPEC.livingWorld().rust().stages()) checks.add(() -> assertContent(id));
        for (ToolsSpec.Tier t : SPEC.tools().tiers().values()) checks.add(() -> assertContent(t.repairItem()));
        for (QuestsSpec.Chain c : SPEC.quests().chains().values()) checks.add(() -> assertContent(c.result()));
        assertAll(checks);
    }

    @Test
    void blocksAndItemsKeepTheFileOrder() {
        // Blocks and items register, and fill the creative tabs, in the order of content.json.
        JsonNode root = Json.parse(SRC.read("kpc/content.json"));
        assertEquals(root.get("blocks").dataKeys(), List.copyOf(CONTENT.blocks().keySet()));
        assertEquals(root.get("items").dataKeys(), List.copyOf(CONTENT.items().keySet()));
    }

    /** A kitchenparkour id (or a bare path) must name a content block or item; other namespaces pass. */
    private static void assertContent(String id) {
        if (id.contains(":") && !id.startsWith("kitchenparkour:")) return;
        String path = id.substring(id.indexOf(':') + 1);
        assertTrue(CONTENT.blocks().containsKey(path) || CONTENT.items().containsKey(path), "no content " + id);
    }
}
