/*
 * Decodes the living-world config into immutable records for sampling, rust, erosion, snow, trees,
 * waves, waterfalls and flora. fromJson reads each section in order, with helpers for the parts
 * that need more work: stringMap for erosion's stage tables, washOver for the waves' nested
 * wash-over object, and flora for the optional flora section. When the flora section is absent,
 * flora builds a disabled Flora from FloraRules.Params.DEFAULT. The maps and lists assembled here
 * are finished with Map.copyOf and List.copyOf, so the records hold unmodifiable collections, and
 * map iteration order is unspecified.
 */
package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.kpc.world.FloraRules;

/** Living-world behavior, loaded from {@code living_world.json}. */
public record LivingWorldSpec(
        boolean enabledByDefault,
        String configFile,
        String configEnv,
        Sampler sampler,
        Rust rust,
        Erosion erosion,
        Snow snow,
        Trees trees,
        Waves waves,
        Waterfalls waterfalls,
        Flora flora) {

    /**
     * Cadence and reach of the sampling pass; all four keys are read without a fallback.
     */
    public record Sampler(int intervalTicks, int samplesPerPlayer, int radius, int caveDepth) {
    }

    /**
     * Rust tuning; stages is read as a string list, saltMultiplier falls back to 1.0, crumbleDrop
     * to null, and both enabled and scrapeRestores to true.
     */
    public record Rust(boolean enabled, String source, List<String> stages,
                       double dryChance, double wetChance, double saltMultiplier,
                       double randomTickChance, String crumbleDrop, boolean scrapeRestores) {
    }

    /**
     * Erosion tuning; stages and waterfallStages map string keys to string values through
     * stringMap, and minWaterFacesToWash falls back to 2.
     */
    public record Erosion(boolean enabled, double bankChance, double washChance,
                          double waterfallChance, int minY,
                          Map<String, String> stages, Map<String, String> waterfallStages,
                          List<String> washable, int minWaterFacesToWash) {
    }

    /**
     * Snow tuning; only enabled has a fallback (true).
     */
    public record Snow(boolean enabled, int maxLayers, double accumulateChance,
                       double meltChance, int meltMinSkyLight, double pushChance, double driftChance) {
    }

    /**
     * Tree tuning; species is keyed by the JSON species id, and the worldgen stages default to 1
     * through maxStage when unset.
     */
    public record Trees(boolean enabled, double saplingChance, double growChance,
                        int maxStage, int worldgenStageMin, int worldgenStageMax,
                        Map<String, Species> species,
                        List<TreeGen> worldgen, List<String> woods,
                        double graftRange, double graftChance) {
        /** The species grown from a given sapling block id, or {@code null} if it isn't one of ours. */
        public Species forSapling(String blockId) {
            // Scans species in the map's iteration order, which Map.copyOf leaves unspecified, so
            // a sapling id listed under more than one species may resolve to either of them.
            for (Species s : species.values()) {
                if (s.saplings().contains(blockId)) {
                    return s;
                }
            }
            // Reached when no species lists the id, including when the species map is empty.
            return null;
        }
    }

    /**
     * One tree species; trunk, canopyMin/Max, platforms and wood are derived in fromJson when not
     * set directly, and wood is an index into Trees.woods.
     */
    public record Species(String id, String log, String leaves, List<String> saplings,
                          int heightMin, int heightMax, double lean, double branchiness,
                          int branchMin, int branchMax,
                          double leafRadiusMin, double leafRadiusMax,
                          boolean thick, String shape, int trunk,
                          double canopyMin, double canopyMax, int capThickness,
                          String roots, boolean platforms, int vines,
                          double wrapChance, String glow, int wood) {
    }

    /**
     * One worldgen placement; rarity and count fall back to 1.
     */
    public record TreeGen(String placed, String species, int rarity, int count,
                          String biomesTag, List<String> biomes) {
    }

    /**
     * Wave tuning; washOver is the nested wash-over object, and the rendering keys from
     * subdivisions onward all carry fallbacks.
     */
    public record Waves(boolean enabled, double amplitude, double wavelength, double speed,
                        double secondWaveScale, double shoreBoost,
                        int renderRadius, double bobStrength, double foamThreshold,
                        double soundChance, WashOver washOver,
                        int subdivisions, double surfaceAlpha, double fadeFraction,
                        int edgeFade, double surfaceBias) {
    }

    /** The waves' wash-over tuning: radius, cadence, chances and per-tick cap. */
    public record WashOver(boolean enabled, int radius, int everyTicks, double margin,
                           double chance, int waterlogTicks, double push,
                           double shapeChance, double depositChance, int maxPerTick) {
    }

    public record Waterfalls(boolean enabled, int mistSamples, int mistRadius) {
    }

    /**
     * One flora species; when its worldgen keys are unset, the placed-feature id and the biome tag
     * are built from the species id.
     */
    public record FloraSpecies(String id, boolean twoTall,
                               String placed, int rarity, int count, int tries,
                               int xzSpread, int ySpread, double matureChance,
                               String biomesTag, List<String> biomes) {
    }

    /** Flora growth, spread, bending and recovery tuning, its species and the wind settings. */
    public record Flora(boolean enabled, double growChance, double spreadChance, int spreadRadius,
                        int maxNearby, int minLight, double bendMinSpeed,
                        int recoverMin, int recoverMax, Map<String, FloraSpecies> species,
                        double windBendMin, int windPatch) {
        /** These tunings as {@link FloraRules.Params}. */
        public FloraRules.Params params() {
            // Passes the eight growth and recovery fields through; species and the wind settings
            // are not part of Params.
            return new FloraRules.Params(growChance, spreadChance, spreadRadius, maxNearby,
                    minLight, bendMinSpeed, recoverMin, recoverMax);
        }
    }

    /**
     * Builds Flora from the optional section; f is null when living_world.json has no "flora" key,
     * and each tuning falls back to FloraRules.Params.DEFAULT.
     */
    private static Flora flora(JsonNode f) {
        Map<String, FloraSpecies> species = new LinkedHashMap<>();
        // Species are read only when a "species" object is present; otherwise the map stays empty.
        if (f != null && f.has("species")) {
            JsonNode sp = f.get("species");
            for (String id : sp.dataKeys()) {
                JsonNode n = sp.get(id);
                // Placement comes from the species' "worldgen" object, which each species entry
                // needs to carry.
                JsonNode g = n.get("worldgen");
                // Unset ids derive from the species id: for "fern", placed becomes "flora_fern"
                // and biomes_tag becomes "kitchenparkour:has_fern"; rarity 2, count 1, 24 tries
                // and a 6-by-2 spread fill in the rest.
                species.put(id, new FloraSpecies(id, n.get("two_tall").asBoolean(false),
                        g.get("placed").asString("flora_" + id), g.get("rarity").asInt(2), g.get("count").asInt(1),
                        g.get("tries").asInt(24), g.get("xz_spread").asInt(6), g.get("y_spread").asInt(2),
                        g.get("mature_chance").asDouble(0.55), g.get("biomes_tag").asString("kitchenparkour:has_" + id),
                        g.get("biomes").asStringList()));
            }
        }
        FloraRules.Params d = FloraRules.Params.DEFAULT;
        // When the section is absent, flora is disabled outright, takes every tuning from DEFAULT,
        // has no species and uses wind values 0.012 and 3, the same wind fallbacks as the keyed
        // path below.
        if (f == null) {
            return new Flora(false, d.growChance(), d.spreadChance(), d.spreadRadius(), d.maxNearby(),
                    d.minLight(), d.bendMinSpeed(), d.recoverMin(), d.recoverMax(), Map.of(), 0.012, 3);
        }
        // recover_ticks is a two-element array read as [min, max]; for example, [40, 120] gives
        // recoverMin 40 and recoverMax 120.
        JsonNode rec = f.get("recover_ticks");
        // Unlike the absent case, a present section defaults enabled to true.
        return new Flora(f.get("enabled").asBoolean(true),
                f.get("grow_chance").asDouble(d.growChance()), f.get("spread_chance").asDouble(d.spreadChance()),
                f.get("spread_radius").asInt(d.spreadRadius()), f.get("max_nearby").asInt(d.maxNearby()),
                f.get("min_light").asInt(d.minLight()), f.get("bend_min_speed").asDouble(d.bendMinSpeed()),
                rec.get(0).asInt(d.recoverMin()), rec.get(1).asInt(d.recoverMax()), Map.copyOf(species),
                f.get("wind_bend_min").asDouble(0.012), f.get("wind_patch").asInt(3));
    }

    /**
     * The sections from sampler through waterfalls are required and read directly; only flora is
     * optional and is passed on as null when missing.
     */
    public static LivingWorldSpec fromJson(JsonNode root) {
        JsonNode sa = root.get("sampler");
        Sampler sampler = new Sampler(sa.get("interval_ticks").asInt(), sa.get("samples_per_player").asInt(),
                sa.get("radius").asInt(), sa.get("cave_depth").asInt());

        JsonNode r = root.get("rust");
        Rust rust = new Rust(r.get("enabled").asBoolean(true), r.get("source").asString(), r.get("stages").asStringList(),
                r.get("dry_chance").asDouble(), r.get("wet_chance").asDouble(), r.get("salt_multiplier").asDouble(1.0),
                r.get("random_tick_chance").asDouble(), r.get("crumble_drop").asString(null), r.get("scrape_restores").asBoolean(true));

        JsonNode e = root.get("erosion");
        Erosion erosion = new Erosion(e.get("enabled").asBoolean(true), e.get("bank_chance").asDouble(),
                e.get("wash_chance").asDouble(), e.get("waterfall_chance").asDouble(), e.get("min_y").asInt(),
                stringMap(e.get("stages")), stringMap(e.get("waterfall_stages")), e.get("washable").asStringList(),
                e.get("min_water_faces_to_wash").asInt(2));

        JsonNode s = root.get("snow");
        Snow snow = new Snow(s.get("enabled").asBoolean(true), s.get("max_layers").asInt(),
                s.get("accumulate_chance").asDouble(), s.get("melt_chance").asDouble(),
                s.get("melt_min_sky_light").asInt(), s.get("push_chance").asDouble(), s.get("drift_chance").asDouble());

        JsonNode t = root.get("trees");
        // An unset woods list becomes just minecraft:oak_log, which then gives wood index 0 to
        // every species.
        List<String> woods = t.has("woods") ? t.get("woods").asStringList() : List.of("minecraft:oak_log");
        Map<String, Species> species = new LinkedHashMap<>();
        JsonNode sp = t.get("species");
        // Species are inserted in JSON key order here, but the Map.copyOf below does not preserve
        // that order.
        for (String id : sp.dataKeys()) {
            JsonNode n = sp.get(id);
            boolean thick = n.get("thick").asBoolean(false);
            // trunk defaults from "thick", the canopy span from "leaf_radius"
            int trunk = n.get("trunk").asInt(thick ? 2 : 1);
            // leaf_radius is a two-element array; when "canopy" is absent its bounds double as the
            // canopy's, so leaf_radius [2.0, 3.5] gives canopyMin 2.0 and canopyMax 3.5.
            double lr0 = n.get("leaf_radius").get(0).asDouble(), lr1 = n.get("leaf_radius").get(1).asDouble();
            double c0 = n.has("canopy") ? n.get("canopy").get(0).asDouble() : lr0;
            double c1 = n.has("canopy") ? n.get("canopy").get(1).asDouble() : lr1;
            // a log missing from the woods list falls back to the first wood
            int wood = Math.max(0, woods.indexOf(n.get("log").asString()));
            // platforms defaults to trunk >= 2, so a species marked thick with no trunk key gets
            // trunk 2 and platforms on, while a plain species gets trunk 1 and none.
            species.put(id, new Species(id, n.get("log").asString(), n.get("leaves").asString(), n.get("saplings").asStringList(),
                    n.get("height").get(0).asInt(), n.get("height").get(1).asInt(), n.get("lean").asDouble(),
                    n.get("branchiness").asDouble(), n.get("branch_length").get(0).asInt(), n.get("branch_length").get(1).asInt(),
                    lr0, lr1, thick,
                    n.get("shape").asString("round"), trunk,
                    c0, c1, n.get("cap_thickness").asInt(3),
                    n.get("roots").asString("flare"), n.get("platforms").asBoolean(trunk >= 2),
                    n.get("vines").asInt(0), n.get("wrap_chance").asDouble(0.0),
                    n.get("glow").asString(null), wood));
        }
        List<TreeGen> gens = new ArrayList<>();
        // Worldgen placements keep their JSON array order, since List.copyOf preserves it.
        for (JsonNode g : t.get("worldgen").list()) {
            gens.add(new TreeGen(g.get("placed").asString(), g.get("species").asString(),
                    g.get("rarity").asInt(1), g.get("count").asInt(1),
                    g.get("biomes_tag").asString(), g.get("biomes").asStringList()));
        }
        // worldgen_stage_max falls back to max_stage itself, so with max_stage 4 and neither bound
        // set, worldgen trees span stages 1 to 4.
        Trees trees = new Trees(t.get("enabled").asBoolean(true), t.get("sapling_chance").asDouble(),
                t.get("grow_chance").asDouble(), t.get("max_stage").asInt(),
                t.get("worldgen_stage_min").asInt(1), t.get("worldgen_stage_max").asInt(t.get("max_stage").asInt()),
                Map.copyOf(species), List.copyOf(gens),
                List.copyOf(woods), t.get("graft_range").asDouble(0.0), t.get("graft_chance").asDouble(0.0));

        // Amplitude, wavelength, speed, render radius, bob strength and foam threshold have no
        // fallback; every other wave key does.
        JsonNode w = root.get("waves");
        Waves waves = new Waves(w.get("enabled").asBoolean(true), w.get("amplitude").asDouble(), w.get("wavelength").asDouble(),
                w.get("speed").asDouble(), w.get("second_wave_scale").asDouble(0.0), w.get("shore_boost").asDouble(1.0),
                w.get("render_radius").asInt(), w.get("bob_strength").asDouble(), w.get("foam_threshold").asDouble(),
                w.get("sound_chance").asDouble(0.0), washOver(w.get("wash_over")), w.get("subdivisions").asInt(2),
                w.get("surface_alpha").asDouble(0.82), w.get("fade_fraction").asDouble(0.35),
                w.get("edge_fade").asInt(6), w.get("surface_bias").asDouble(0.004));

        JsonNode wf = root.get("waterfalls");
        Waterfalls waterfalls = new Waterfalls(wf.get("enabled").asBoolean(true),
                wf.get("mist_samples").asInt(), wf.get("mist_radius").asInt());

        // enabled_by_default falls back to true and config_env to null, while config_file has no
        // fallback; flora receives null when absent, which flora turns into a disabled Flora.
        return new LivingWorldSpec(root.get("enabled_by_default").asBoolean(true), root.get("config_file").asString(),
                root.get("config_env").asString(null), sampler, rust, erosion, snow, trees, waves, waterfalls,
                flora(root.has("flora") ? root.get("flora") : null));
    }

    /**
     * Every wash-over key falls back, for example radius 28, every 4 ticks, chance 0.35 and at
     * most 24 per tick, but the "wash_over" object itself is read as given.
     */
    private static WashOver washOver(JsonNode n) {
        return new WashOver(n.get("enabled").asBoolean(true), n.get("radius").asInt(28), n.get("every_ticks").asInt(4),
                n.get("margin").asDouble(0.05), n.get("chance").asDouble(0.35), n.get("waterlog_ticks").asInt(50),
                n.get("push").asDouble(0.12), n.get("shape_chance").asDouble(0.004),
                n.get("deposit_chance").asDouble(0.002), n.get("max_per_tick").asInt(24));
    }

    /**
     * Copies each key of n to its string value; keys go in in JSON order through the
     * LinkedHashMap, but the returned Map.copyOf is unmodifiable, keeps no order and throws if any
     * value is null.
     */
    private static Map<String, String> stringMap(JsonNode n) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : n.dataKeys()) {
            m.put(k, n.get(k).asString());
        }
        return Map.copyOf(m);
    }
}
