package media.kitchen.kpc;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.spec.ContentSpec;
import media.kitchen.rules.spec.CreaturesSpec;
import media.kitchen.rules.spec.KpcSpec;
import media.kitchen.rules.spec.LivingWorldSpec;
import media.kitchen.rules.spec.SpecSource;
import media.kitchen.rules.spec.WorldgenSpec;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The shipped data pack holds every entry the code and the spec name by key. A missing placed
 * feature stops a world from loading; a missing tag, loot table, enchantment, advancement or
 * template quietly leaves the named thing out.
 */
class DataPackTest {

    private static final String NS = "kitchenparkour";
    private static final ClassLoader CL = DataPackTest.class.getClassLoader();
    private static final KpcSpec SPEC = KpcSpec.load(SpecSource.ofClasspath(CL, "kitchen_spec"));
    private static final SpecSource DATA = SpecSource.ofClasspath(CL, "data");

    /** Keys the code names literally: McEnchants, KpcTiers, DonarWorld, DonarEntity, AncestorEntity, KpcBlocks, SkyIslandBiomeSource. */
    private static final List<String> LITERAL = List.of(
            "enchantment/sun_blessing", "enchantment/stealth", "enchantment/sun_walker",
            "enchantment/reaper", "enchantment/scorched_earth", "enchantment/raised_earth",
            "tags/block/incorrect_for_ruby_tool", "tags/block/incorrect_for_solar_tool",
            "tags/worldgen/biome/is_sky_island",
            "loot_table/entities/donar", "loot_table/entities/ancestor_minion",
            "advancement/donar/meet", "advancement/donar/offering", "advancement/donar/favoured",
            "worldgen/configured_feature/maple_forest_tree_sapling",
            "worldgen/biome/skyward_meadow", "worldgen/biome/skyward_crag");

    /** Structure templates DonarWorld and GravityIslandPieces load by name. */
    private static final List<String> TEMPLATES = List.of("draupnir_ring_small", "sky_cairn", "sky_shrine",
            "sky_arch", "sky_watchtower", "sky_hut", "sky_altar_ring");

    private static final List<String> MINEABLE = List.of("pickaxe", "axe", "shovel", "hoe");

    /** A file of the data pack by its id and registry folder; a bare path is in the mod's namespace. */
    private static JsonNode file(String folder, String id) {
        String ns = id.contains(":") ? id.substring(0, id.indexOf(':')) : NS;
        return Json.parse(DATA.read(ns + "/" + folder + "/" + id.substring(id.indexOf(':') + 1) + ".json"));
    }

    /** The placed feature's configured feature, which must be of the given type. */
    private static JsonNode configured(String placed, String type) {
        JsonNode config = file("worldgen/configured_feature", file("worldgen/placed_feature", placed).get("feature").asString());
        assertEquals(type, config.get("type").asString(), placed);
        return config.get("config");
    }

    @Test
    void everyWorldgenFeatureTheSpecAddsExists() {
        List<Executable> checks = new ArrayList<>();
        for (WorldgenSpec.Ore ore : SPEC.worldgen().ores()) {
            checks.add(() -> configured(ore.id(), "minecraft:ore"));
        }
        LivingWorldSpec lw = SPEC.livingWorld();
        for (LivingWorldSpec.TreeGen gen : lw.trees().worldgen()) {
            checks.add(() -> {
                String species = configured(gen.placed(), "kitchenparkour:living_tree").get("species").asString();
                assertEquals(gen.species(), species, gen.placed());
                assertNotNull(lw.trees().species().get(species), "tree species " + species);
            });
        }
        for (LivingWorldSpec.FloraSpecies sp : lw.flora().species().values()) {
            checks.add(() -> assertEquals(sp.id(),
                    configured(sp.placed(), "kitchenparkour:flora_patch").get("species").asString(), sp.placed()));
        }
        assertAll(checks);
    }

    @Test
    void everyTagTableAndEntryNamedByKeyExists() {
        LivingWorldSpec lw = SPEC.livingWorld();
        CreaturesSpec cr = SPEC.creatures();
        List<String> biomeTags = new ArrayList<>();
        SPEC.worldgen().ores().forEach(o -> biomeTags.add(o.biomesTag()));
        lw.trees().worldgen().forEach(g -> biomeTags.add(g.biomesTag()));
        lw.flora().species().values().forEach(f -> biomeTags.add(f.biomesTag()));
        for (CreaturesSpec.Spawn s : new CreaturesSpec.Spawn[] {cr.lauscher().spawn(), cr.wendigo().spawn(),
                cr.drake().spawn(), SPEC.fireBowShooter().spawn()}) {
            if (s != null) biomeTags.add(s.biomesTag());
        }

        List<Executable> checks = new ArrayList<>();
        for (String tag : biomeTags) {
            if (tag.startsWith(NS + ":")) checks.add(() -> file("tags/worldgen/biome", tag));
        }
        checks.add(() -> file("tags/entity_type", cr.genetics().kinTag()));
        for (String id : SPEC.ancestors().ancestors().keySet()) {
            checks.add(() -> file("loot_table/entities", "ancestor_" + id));
        }
        // living_heartwood drops its species' log in code; every other block drops through its table.
        for (String id : SPEC.content().blocks().keySet()) {
            if (!id.equals("living_heartwood")) checks.add(() -> file("loot_table/blocks", id));
        }
        for (String key : LITERAL) {
            checks.add(() -> file(key.substring(0, key.lastIndexOf('/')), key.substring(key.lastIndexOf('/') + 1)));
        }
        for (String t : TEMPLATES) {
            checks.add(() -> assertNotNull(CL.getResource("data/" + NS + "/structure/" + t + ".nbt"), t));
        }
        assertAll(checks);
    }

    @Test
    void everyBlockThatNeedsAToolIsMineable() {
        // Blocks built from hardness and resistance, and the rust stages copied from iron bars, require
        // the right tool to drop anything; plants build their own settings.
        Set<String> mineable = new HashSet<>();
        for (String tool : MINEABLE) {
            if (CL.getResource("data/minecraft/tags/block/mineable/" + tool + ".json") != null) {
                mineable.addAll(file("tags/block", "minecraft:mineable/" + tool).get("values").asStringList());
            }
        }
        LivingWorldSpec lw = SPEC.livingWorld();
        List<String> needTool = new ArrayList<>(lw.rust().stages());
        for (ContentSpec.Block b : SPEC.content().blocks().values()) {
            if (b.copyOf() == null && !lw.flora().species().containsKey(b.id())) needTool.add(NS + ":" + b.id());
        }
        assertAll(needTool.stream().map(id -> (Executable) () -> assertTrue(mineable.contains(id), id + " is mineable")));
    }
}
