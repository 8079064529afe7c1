/*
 * Turns one JSON tree into an immutable set of tuning records for the bending items. fromJson
 * reads each top-level section in the same order as the record components and builds the matching
 * nested record. The lava wielder's two pools and the water AoE cloud all go through the shared
 * pool helper. Lists are frozen with List.copyOf before they are stored. Reads that pass a literal
 * to a JsonNode accessor use that literal as their fallback, and reads without one have no
 * fallback in this code.
 */
package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.json.JsonNode;

/** The elemental wielder items: earth, water, lava and fire tools plus the fire bow. */
public record BendingSpec(
        EarthRule earthRule,
        WaterRule waterRule,
        LavaWielder lavaWielder,
        EarthWielder earthWielder,
        FireStaff fireStaff,
        WaterWielder waterWielder,
        WaterWielderAoe waterWielderAoe,
        FireBow fireBow) {

    /**
     * Filled from earth_rule; keySubstrings is read as a string list, and mustBeSolid falls back
     * to true in fromJson.
     */
    public record EarthRule(List<String> keySubstrings, boolean mustBeSolid) {
    }

    /**
     * Filled from water_rule; both matchWaterSource and wetCauldron fall back to true in fromJson.
     */
    public record WaterRule(List<String> keySubstrings, boolean matchWaterSource, boolean wetCauldron) {
    }

    /**
     * Shared shape for an area effect built by pool(): an int radius and duration, the tick at
     * which ignition happens, the effects to apply, and block ids. leavesBlock may be null, while
     * igniteToBlock falls back to minecraft:lava.
     */
    public record Pool(int radius, int duration, int igniteAtTick, List<EffectSpec> effects,
            boolean restoreBlocks, String leavesBlock, String igniteToBlock) {
    }

    /**
     * Lava tool settings. pool and scorchedPool are parsed by pool() from two sibling objects, and
     * the three sound ids come from a nested sounds object rather than from the tool object
     * itself.
     */
    public record LavaWielder(String tier, double attackBonus, double attackSpeedOffset,
            boolean requiresGround, boolean requiresSneak, int cooldown, int durabilityCost,
            double reach, Pool pool, Pool scorchedPool,
            String windupSound, String igniteSound, String extinguishSound,
            String particle, int castWindupTicks) {
    }

    /**
     * Earth tool settings. soundVolume is a float narrowed from the double read in fromJson, with
     * a fallback of 1.
     */
    public record EarthWielder(String tier, double attackBonus, double attackSpeedOffset,
            boolean requiresGround, boolean requiresSneak, int cooldown, int durabilityCost,
            double reach, int searchRadius, double liftRadius,
            String sound, float soundVolume, int castWindupTicks) {
    }

    /** A heat rule: blocks turning {@code from} into {@code to} with {@code chance}. */
    public record HeatRule(String from, String to, double chance) {
    }

    /** Everything that tunes the lashing flame — reach, whip, serpentine, fire, heat rules. */
    public record Flame(double reach, double maxLength, double speed,
            double turnRadPerTick, double redirectTurnRadPerTick,
            double redirectSpeedMul, int redirectBurstTicks, int redirectCooldownTicks,
            int segments, double segmentLength, double headRadius, double neckRadius,
            float headDamage, float neckDamage, float whipDamage,
            int hitEveryTicks, int fireSeconds, int extendTicks, int retractTicks,
            double serpentineAmplitude, double serpentineRate, double igniteChance,
            List<HeatRule> heat, boolean extinguishesInWater) {
    }

    /**
     * Fire staff settings. Flame behaviour lives in the nested Flame record, and the sounds come
     * from a sounds sub-object with namespaced fallback ids.
     */
    public record FireStaff(String tier, double attackBonus, double attackSpeedOffset,
            boolean blockedWhenWet, int durabilityPerSecond,
            double cooldownPerSecondHeld, int minCooldown, int maxHoldTicks,
            String roarSound, String redirectSound, String extinguishSound,
            Flame flame) {
    }

    /**
     * Water tool settings. pathWidth and pathSteps are read from a nested path object, and nausea
     * holds a single EffectSpec rather than a list.
     */
    public record WaterWielder(String tier, double attackBonus, double attackSpeedOffset,
            int cooldown, int durabilityCost,
            int consumeSearchRadius, int consumeSearchRadiusPerWaterMagnetLevel,
            int pathWidth, int pathSteps,
            double baseDamage, double damagePerSharpness, double attackDamageAttributeFraction,
            EffectSpec nausea, double knockbackPerLevel, double frostRadius, String frostResultBlock,
            String sound, int castWindupTicks) {
    }

    /**
     * Area variant of the water tool. Its cloud is a Pool parsed the same way as the lava pools,
     * and requiresSneak falls back to true.
     */
    public record WaterWielderAoe(String tier, double attackBonus, double attackSpeedOffset,
            boolean requiresSneak, int cooldown, int durabilityCost,
            double nearWaterSearchRadius, double spawnForward, Pool cloud, int castWindupTicks) {
    }

    /**
     * Only the launch velocity can be configured, and fromJson reads it without a fallback.
     */
    public record FireBow(double velocity) {
    }

    /**
     * Builds a Pool from one JSON object. Each entry of effects is parsed by EffectSpec.fromJson
     * and the list is frozen with List.copyOf, which also rejects null elements.
     */
    private static Pool pool(JsonNode n) {
        List<EffectSpec> fx = new ArrayList<>();
        for (JsonNode e : n.get("effects").list()) {
            fx.add(EffectSpec.fromJson(e));
        }
        // radius, duration and ignite_at_tick are read with no fallback. leaves_block passes null
        // as its fallback, so the field can end up null, while ignite_to_block falls back to
        // minecraft:lava.
        return new Pool(
                n.get("radius").asInt(), n.get("duration").asInt(),
                n.get("ignite_at_tick").asInt(), List.copyOf(fx),
                n.get("restore_blocks").asBoolean(), n.get("leaves_block").asString(null),
                n.get("ignite_to_block").asString("minecraft:lava"));
    }

    /**
     * Builds each section in the order the record declares them and passes them to the canonical
     * constructor at the end.
     */
    public static BendingSpec fromJson(JsonNode root) {
        JsonNode er = root.get("earth_rule");
        // must_be_solid falls back to true, matching the water rule's flags below.
        EarthRule rule = new EarthRule(er.get("key_substrings").asStringList(),
                er.get("must_be_solid").asBoolean(true));

        JsonNode wr = root.get("water_rule");
        WaterRule waterRule = new WaterRule(wr.get("key_substrings").asStringList(),
                wr.get("match_water_source").asBoolean(true),
                wr.get("wet_cauldron").asBoolean(true));

        JsonNode lw = root.get("lava_wielder");
        // The lava wielder's sounds are grouped under lava_wielder.sounds, while particle is read
        // from the tool object itself.
        JsonNode snd = lw.get("sounds");
        // requires_ground and requires_sneak fall back to true, and cast_windup_ticks falls back
        // to 14.
        LavaWielder lava = new LavaWielder(
                lw.get("tier").asString(), lw.get("attack_bonus").asDouble(),
                lw.get("attack_speed_offset").asDouble(), lw.get("requires_ground").asBoolean(true),
                lw.get("requires_sneak").asBoolean(true), lw.get("cooldown").asInt(),
                lw.get("durability_cost").asInt(), lw.get("reach").asDouble(),
                pool(lw.get("pool")), pool(lw.get("scorched_pool")),
                snd.get("windup").asString(), snd.get("ignite").asString(),
                snd.get("extinguish").asString(), lw.get("particle").asString(),
                lw.get("cast_windup_ticks").asInt(14));

        JsonNode ew = root.get("earth_wielder");
        // sound_volume is read as a double and cast to float to fit the record, with a fallback of
        // 1.
        EarthWielder earth = new EarthWielder(
                ew.get("tier").asString(), ew.get("attack_bonus").asDouble(),
                ew.get("attack_speed_offset").asDouble(), ew.get("requires_ground").asBoolean(true),
                ew.get("requires_sneak").asBoolean(true), ew.get("cooldown").asInt(),
                ew.get("durability_cost").asInt(), ew.get("reach").asDouble(),
                ew.get("search_radius").asInt(), ew.get("lift_radius").asDouble(),
                ew.get("sound").asString(), (float) ew.get("sound_volume").asDouble(1f),
                ew.get("cast_windup_ticks").asInt(14));

        JsonNode fs = root.get("fire_staff");
        JsonNode fl = fs.get("flame");
        JsonNode fsnd = fs.get("sounds");
        // Each heat entry becomes a HeatRule whose chance falls back to 0.3; for example, an entry
        // giving only from and to yields chance 0.3.
        List<HeatRule> heat = new ArrayList<>();
        for (JsonNode h : fl.get("heat").list()) {
            heat.add(new HeatRule(h.get("from").asString(), h.get("to").asString(),
                    h.get("chance").asDouble(0.3)));
        }
        // Every Flame parameter is read with a fallback. The three damage values are narrowed from
        // double to float, so head_damage defaults to 3.0f, neck_damage to 1.5f and whip_damage to
        // 5.0f. The heat list is frozen with List.copyOf.
        Flame flame = new Flame(
                fl.get("reach").asDouble(11), fl.get("max_length").asDouble(12),
                fl.get("speed").asDouble(0.55),
                fl.get("turn_rad_per_tick").asDouble(0.16),
                fl.get("redirect_turn_rad_per_tick").asDouble(0.6),
                fl.get("redirect_speed_mul").asDouble(1.7),
                fl.get("redirect_burst_ticks").asInt(8),
                fl.get("redirect_cooldown_ticks").asInt(12),
                fl.get("segments").asInt(12), fl.get("segment_length").asDouble(0.9),
                fl.get("head_radius").asDouble(1.1), fl.get("neck_radius").asDouble(0.55),
                (float) fl.get("head_damage").asDouble(3), (float) fl.get("neck_damage").asDouble(1.5),
                (float) fl.get("whip_damage").asDouble(5),
                fl.get("hit_every_ticks").asInt(8), fl.get("fire_seconds").asInt(5),
                fl.get("extend_ticks").asInt(10), fl.get("retract_ticks").asInt(8),
                fl.get("serpentine_amplitude").asDouble(0.35),
                fl.get("serpentine_rate").asDouble(0.35),
                fl.get("ignite_chance").asDouble(0.15),
                List.copyOf(heat), fl.get("extinguishes_in_water").asBoolean(true));
        // durability_per_second falls back to 2, cooldown_per_second_held to 20, min_cooldown to
        // 10 and max_hold_ticks to 200. The flame built above is passed in as the last component.
        FireStaff fire = new FireStaff(
                fs.get("tier").asString(), fs.get("attack_bonus").asDouble(),
                fs.get("attack_speed_offset").asDouble(), fs.get("blocked_when_wet").asBoolean(true),
                fs.get("durability_per_second").asInt(2),
                fs.get("cooldown_per_second_held").asDouble(20),
                fs.get("min_cooldown").asInt(10), fs.get("max_hold_ticks").asInt(200),
                fsnd.get("roar").asString("kitchenparkour:item.flame_roar"),
                fsnd.get("redirect").asString("kitchenparkour:item.flame_redirect"),
                fsnd.get("extinguish").asString("minecraft:block.fire.extinguish"),
                flame);

        JsonNode ww = root.get("water_wielder");
        // Path width and steps come from the nested path object. cast_windup_ticks falls back to
        // 12 here, unlike the 14 used for the lava, earth and AoE tools.
        WaterWielder water = new WaterWielder(
                ww.get("tier").asString(), ww.get("attack_bonus").asDouble(),
                ww.get("attack_speed_offset").asDouble(), ww.get("cooldown").asInt(),
                ww.get("durability_cost").asInt(),
                ww.get("consume_search_radius").asInt(),
                ww.get("consume_search_radius_per_water_magnet_level").asInt(),
                ww.get("path").get("width").asInt(), ww.get("path").get("steps").asInt(),
                ww.get("base_damage").asDouble(), ww.get("damage_per_sharpness").asDouble(),
                ww.get("attack_damage_attribute_fraction").asDouble(),
                EffectSpec.fromJson(ww.get("nausea")), ww.get("knockback_per_level").asDouble(),
                ww.get("frost_radius").asDouble(), ww.get("frost_result_block").asString(),
                ww.get("sound").asString(), ww.get("cast_windup_ticks").asInt(12));

        JsonNode wwa = root.get("water_wielder_aoe");
        // The cloud goes through the same pool helper as the lava pools, so its effects are parsed
        // and frozen the same way.
        WaterWielderAoe waterAoe = new WaterWielderAoe(
                wwa.get("tier").asString(), wwa.get("attack_bonus").asDouble(),
                wwa.get("attack_speed_offset").asDouble(), wwa.get("requires_sneak").asBoolean(true),
                wwa.get("cooldown").asInt(), wwa.get("durability_cost").asInt(),
                wwa.get("near_water_search_radius").asDouble(), wwa.get("spawn_forward").asDouble(),
                pool(wwa.get("cloud")), wwa.get("cast_windup_ticks").asInt(14));

        JsonNode fb = root.get("fire_bow");
        // velocity has no fallback, unlike most numeric reads in this method.
        FireBow fireBow = new FireBow(fb.get("velocity").asDouble());

        // The arguments follow the record's component order: rules first, then the tools, then the
        // bow.
        return new BendingSpec(rule, waterRule, lava, earth, fire, water, waterAoe, fireBow);
    }
}
