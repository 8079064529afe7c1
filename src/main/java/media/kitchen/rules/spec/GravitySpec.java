/*
 * Decodes the gravity config tree into immutable records for the ore block, the gravity field, the
 * island generator and the anomaly. fromJson walks the sections in order and builds each record
 * from its keys; a value handed to asInt, asDouble, asBoolean or asString is that key's fallback.
 * The anomaly record comes from its own "anomaly" section or, lacking one, from the "field"
 * section. Its nested core settings go through core, which supplies fixed values when no "core"
 * object exists.
 */
package media.kitchen.rules.spec;

import java.util.List;

import media.kitchen.rules.json.JsonNode;

public record GravitySpec(Ore ore, Field field, Island island, AnomalySpec anomaly) {

    /**
     * Block properties of the gravity ore; fromJson falls back to "iron" for miningLevel and true
     * for requiresTool, while hardness, blast resistance and light level have no fallback.
     */
    public record Ore(double hardness, double blastResistance, int lightLevel,
                      String miningLevel, boolean requiresTool) {
    }

    /** The gravity field's tuning (see {@link AnomalySpec} for the anomaly's). */
    public record Field(double radius, double upwardPushPerTick, boolean cancelFallDamage,
                        String particle, double particleChance) {
    }

    /** The gravity island generator's tuning. */
    public record Island(int minY, int maxY, int radiusMin, int radiusMax,
                         int oreVeinsPerIsland, int oreVeinSize, int rarityChunks,
                         List<String> coreBlocks, String lootTable,
                         int planetRadiusMin, int planetRadiusMax,
                         int shellThickness, int padsMin, int padsMax,
                         int padSpreadMax, int padDropMax, int padRiseMax,
                         double anomalyRadiusMul, double anomalyStrengthMin, double anomalyStrengthMax,
                         int isletsMin, int isletsMax, int chainMin, int chainMax,
                         int siteCellBlocks, double siteDensity, int extentMax,
                         int biomeFloorBelow, double buildingChance) {
    }

    /** The anomaly's pull, lift, fall-damage and tilt tuning; read from "field" when "anomaly" is absent. */
    public record AnomalySpec(double gravityPerTick, double liftPerTick, double attraction,
                              double fallDamageCancelBelow, double particleChance,
                              boolean tiltBody, boolean tiltCamera, double tiltMaxDeg,
                              Core core) {
    }

    /** The anomaly core's strength and radius scaling, scan radius and speed cap. */
    public record Core(double unpoweredScale, double unpoweredRadiusScale,
                       double countStrengthBoost, double countRadiusBoost,
                       int scanRadius, double maxSpeed) {
    }

    public static GravitySpec fromJson(JsonNode root) {
        JsonNode o = root.get("ore");
        Ore ore = new Ore(o.get("hardness").asDouble(), o.get("blast_resistance").asDouble(),
                o.get("light_level").asInt(), o.get("mining_level").asString("iron"),
                o.get("requires_tool").asBoolean(true));
        JsonNode f = root.get("field");
        // Radius and upward push have no fallback; particle falls back to null and particle_chance
        // to 0.0.
        Field field = new Field(f.get("radius").asDouble(), f.get("upward_push_per_tick").asDouble(),
                f.get("cancel_fall_damage").asBoolean(true), f.get("particle").asString(null),
                f.get("particle_chance").asDouble(0.0));
        JsonNode i = root.get("island");
        // The first nine island keys, up to and including loot_table, carry no fallback, and every
        // later key does; for example, planets are 8 to 13 blocks in radius with a 2-block shell
        // and 3 to 6 pads when those keys are unset.
        Island island = new Island(i.get("min_y").asInt(), i.get("max_y").asInt(),
                i.get("radius_min").asInt(), i.get("radius_max").asInt(),
                i.get("ore_veins_per_island").asInt(), i.get("ore_vein_size").asInt(),
                i.get("rarity_chunks").asInt(), i.get("core_blocks").asStringList(), i.get("loot_table").asString(),
                i.get("planet_radius_min").asInt(8), i.get("planet_radius_max").asInt(13),
                i.get("shell_thickness").asInt(2), i.get("pads_min").asInt(3), i.get("pads_max").asInt(6),
                i.get("pad_spread_max").asInt(26), i.get("pad_drop_max").asInt(14), i.get("pad_rise_max").asInt(8),
                i.get("anomaly_radius_mul").asDouble(2.4),
                i.get("anomaly_strength_min").asDouble(0.6), i.get("anomaly_strength_max").asDouble(1.5),
                i.get("islets_min").asInt(2), i.get("islets_max").asInt(5),
                i.get("chain_min").asInt(2), i.get("chain_max").asInt(5),
                i.get("site_cell_blocks").asInt(512), i.get("site_density").asDouble(0.6),
                i.get("extent_max").asInt(112), i.get("biome_floor_below").asInt(24),
                i.get("building_chance").asDouble(0.65));
        // Without an "anomaly" section the anomaly keys are read from "field", so field's
        // particle_chance then feeds both Field (fallback 0.0) and AnomalySpec (fallback 0.03); a
        // field lacking particle_chance thus gives the two records different chances.
        JsonNode a = root.has("anomaly") ? root.get("anomaly") : root.get("field");
        // Every anomaly key has a fallback, so a section holding none of them yields gravity 0.08,
        // lift 0.05, attraction 0.8 and a 75-degree tilt cap.
        AnomalySpec anomaly = new AnomalySpec(
                a.get("gravity_per_tick").asDouble(0.08),
                a.get("lift_per_tick").asDouble(0.05),
                a.get("attraction").asDouble(0.8),
                a.get("fall_damage_cancel_below").asDouble(0.6),
                a.get("particle_chance").asDouble(0.03),
                a.get("tilt_body").asBoolean(true),
                a.get("tilt_camera").asBoolean(true),
                a.get("tilt_max_deg").asDouble(75.0),
                core(a.has("core") ? a.get("core") : null));
        return new GravitySpec(ore, field, island, anomaly);
    }

    /**
     * A null node, passed when the anomaly section lacks "core", takes the first branch, whose six
     * values match the per-key fallbacks after it; a missing core and a core with no keys
     * therefore give the same Core.
     */
    private static Core core(JsonNode c) {
        if (c == null) {
            return new Core(0.2, 0.45, 0.35, 0.2, 3, 0.9);
        }
        return new Core(c.get("unpowered_scale").asDouble(0.2),
                c.get("unpowered_radius_scale").asDouble(0.45),
                c.get("count_strength_boost").asDouble(0.35),
                c.get("count_radius_boost").asDouble(0.2),
                c.get("scan_radius").asInt(3),
                c.get("max_speed").asDouble(0.9));
    }
}
