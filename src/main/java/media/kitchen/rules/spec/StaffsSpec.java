/*
 * Converts the parsed staff configuration into three immutable records in one pass of fromJson.
 * These are the lava staff with its ordered list of heat-changeable materials, the lightning staff
 * with its conductance weights and blind-strike settings, and the ancestor staff's scalars. Most
 * scalar reads pass an inline fallback, while tiers, material names and the solid and liquid block
 * ids do not. Float-typed components are read as doubles and narrowed with a cast. At use time,
 * LavaStaff.materialOf scans the materials in order to find the first one listing a block.
 */
package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;

/**
 * The staves as data: the lava staff with its heat model and the materials
 * its jet can change, the lightning staff with its chain, conductance and
 * blind-strike numbers, and the ancestor staff's build constants.
 */
public record StaffsSpec(LavaStaff lavaStaff, LightningStaff lightningStaff, AncestorStaff ancestorStaff) {

    /**
     * startTemps is keyed by block id and holds the value read for each entry of the material's
     * blocks object; contains and materialOf depend only on its keys. It is the LinkedHashMap
     * built in fromJson, not a frozen copy.
     */
    public record Material(
            String name, Map<String, Double> startTemps,
            double ambientC, double softenC, double freezeC, double boilC,
            String solid, String softened, String liquid, String gas, String cooledLiquid) {

        public boolean contains(String blockId) { return startTemps.containsKey(blockId); }
    }

    public record LavaStaff(
            String tier, double attackBonus, double attackSpeedOffset,
            double reach, double heatPerTick, double coolPerTick,
            double relaxPerTick, int durabilityPerSecond, float entityDamage,
            int entityFireSeconds, int coolSlownessTicks, int maxHoldTicks, int minCooldown,
            double cooldownPerSecondHeld, String heatSound, String coolSound,
            List<Material> materials) {

        /** The first material listing the block, or {@code null} when none does. */
        public Material materialOf(String blockId) {
            // Scans in list order, so when two materials list the same block id, the one earlier
            // in the JSON array wins. Callers must handle the null result.
            for (Material m : materials) if (m.contains(blockId)) return m;
            return null;
        }
    }

    /** Weights of the conditions that make up conductance. */
    public record Conductance(double wet, double metalArmorPerPiece,
                              double metalHeld, double base, double rainBonus) {}

    /** The blind strike: when it fires, how far it reaches and how big the explosion is. */
    public record BlindStrike(boolean enabled, int afterTicks, double distance,
                              double minDistance, float explosionPower,
                              boolean breaksBlocks) {}

    /**
     * Has more than twenty positional components with many adjacent doubles and ints. fromJson
     * must keep the exact order, because a swap between same-typed values still compiles.
     */
    public record LightningStaff(
            String tier, double attackBonus, double attackSpeedOffset,
            int castWindupTicks, int cooldown, int durabilityCost,
            double range, int maxLinks, int preciseMaxLinks,
            double maxHop, double aimConeDeg, double preciseConeDeg,
            float baseDamage, double preciseDamageMul, double linkDecay,
            double wetBonusMult, float selfDamage, int selfShockTicks,
            double mispredictDamageLoss, Conductance conductance,
            String chargeSound, String strikeSound, BlindStrike blindStrike) {}

    // The section is optional; without it the built-in defaults apply.
    private static BlindStrike blindStrike(JsonNode li) {
        // An absent section is built directly from the same literals used as per-key fallbacks
        // below, so a missing section and an empty one give equal records.
        if (!li.has("blind_strike")) {
            return new BlindStrike(true, 100, 24.0, 3.0, 2.0f, true);
        }
        JsonNode b = li.get("blind_strike");
        // explosion_power is read as a double and cast to float, so the fallback 2.0 becomes 2.0f.
        return new BlindStrike(b.get("enabled").asBoolean(true),
                b.get("after_ticks").asInt(100),
                b.get("distance").asDouble(24.0),
                b.get("min_distance").asDouble(3.0),
                (float) b.get("explosion_power").asDouble(2.0),
                b.get("breaks_blocks").asBoolean(true));
    }

    /** The ancestor staff's build constants. */
    public record AncestorStaff(
            String tier, double attackBonus, double attackSpeedOffset,
            int castWindupTicks, int durabilityCost,
            double cooldownScale, double damageScale,
            double ultChargePerHit, double ultChargePerCast,
            double targetRange, String castSound, String modeSound) {}

    public static StaffsSpec fromJson(JsonNode root) {
        JsonNode ls = root.get("lava_staff");

        // Materials keep their JSON array order, which materialOf relies on for first-match
        // lookup.
        List<Material> mats = new ArrayList<>();
        for (JsonNode m : ls.get("materials").list()) {
            Map<String, Double> temps = new LinkedHashMap<>();
            JsonNode b = m.get("blocks");
            // Each block entry maps an id to a temperature with fallback 15.0, the same number as
            // the ambient_c fallback.
            for (String key : b.keys()) temps.put(key, b.get(key).asDouble(15.0));
            // soften_c falls back to Double.MAX_VALUE, a bound that no finite temperature exceeds.
            // softened and cooled_liquid fall back to null and gas to minecraft:air; these nulls
            // can reach the record because Material is never copied.
            mats.add(new Material(m.get("name").asString(), temps,
                    m.get("ambient_c").asDouble(15.0),
                    m.get("soften_c").asDouble(Double.MAX_VALUE),
                    m.get("freeze_c").asDouble(0.0),
                    m.get("boil_c").asDouble(100.0),
                    m.get("solid").asString(),
                    m.get("softened").asString(null),
                    m.get("liquid").asString(),
                    m.get("gas").asString("minecraft:air"),
                    m.get("cooled_liquid").asString(null)));
        }

        // The lava staff's heat and cool sound ids come from this nested sounds node, each read
        // with its own fallback id.
        JsonNode lsnd = ls.get("sounds");
        LavaStaff lava = new LavaStaff(
                ls.get("tier").asString(), ls.get("attack_bonus").asDouble(4.0),
                ls.get("attack_speed_offset").asDouble(-0.9), ls.get("reach").asDouble(10.0),
                ls.get("heat_per_tick").asDouble(60.0), ls.get("cool_per_tick").asDouble(60.0),
                ls.get("relax_per_tick").asDouble(4.0), ls.get("durability_per_second").asInt(2),
                (float) ls.get("entity_damage").asDouble(2.0),
                ls.get("entity_fire_seconds").asInt(4), ls.get("cool_slowness_ticks").asInt(40),
                ls.get("max_hold_ticks").asInt(200), ls.get("min_cooldown").asInt(10),
                ls.get("cooldown_per_second_held").asDouble(10.0),
                lsnd.get("heat").asString("kitchenparkour:item.lava_surge"),
                lsnd.get("cool").asString("minecraft:block.fire.extinguish"),
                List.copyOf(mats));

        JsonNode li = root.get("lightning_staff");
        JsonNode cond = li.get("conductance");
        JsonNode lisnd = li.get("sounds");
        // Arguments follow the record's order. Conductance is built inline from its own node,
        // sounds come from lisnd, and blindStrike receives the whole lightning_staff node so that
        // it can test for its optional section.
        LightningStaff lightning = new LightningStaff(
                li.get("tier").asString(), li.get("attack_bonus").asDouble(3.0),
                li.get("attack_speed_offset").asDouble(-0.7),
                li.get("cast_windup_ticks").asInt(16), li.get("cooldown").asInt(50),
                li.get("durability_cost").asInt(4), li.get("range").asDouble(24.0),
                li.get("max_links").asInt(4), li.get("precise_max_links").asInt(1),
                li.get("max_hop").asDouble(8.0), li.get("aim_cone_deg").asDouble(35.0),
                li.get("precise_cone_deg").asDouble(12.0), (float) li.get("base_damage").asDouble(8.0),
                li.get("precise_damage_mul").asDouble(2.0), li.get("link_decay").asDouble(0.75),
                li.get("wet_bonus_mult").asDouble(0.75), (float) li.get("self_damage").asDouble(6.0),
                li.get("self_shock_ticks").asInt(40), li.get("mispredict_damage_loss").asDouble(0.6),
                new Conductance(cond.get("wet").asDouble(1.0), cond.get("metal_armor_per_piece").asDouble(0.15),
                        cond.get("metal_held").asDouble(0.3), cond.get("base").asDouble(0.35),
                        cond.get("rain_bonus").asDouble(0.30)),
                lisnd.get("charge").asString("kitchenparkour:item.lightning_charge"),
                lisnd.get("strike").asString("kitchenparkour:item.lightning_crack"),
                blindStrike(li));

        JsonNode as = root.get("ancestor_staff");
        // Fallbacks here include cooldown_scale 1.0, damage_scale 0.5 and target_range 24.0, the
        // same figure as the lightning staff's range fallback.
        AncestorStaff ancestor = new AncestorStaff(
                as.get("tier").asString(), as.get("attack_bonus").asDouble(4.0),
                as.get("attack_speed_offset").asDouble(-0.8), as.get("cast_windup_ticks").asInt(12),
                as.get("durability_cost").asInt(3), as.get("cooldown_scale").asDouble(1.0),
                as.get("damage_scale").asDouble(0.5), as.get("ult_charge_per_hit").asDouble(0.08),
                as.get("ult_charge_per_cast").asDouble(0.12), as.get("target_range").asDouble(24.0),
                as.get("cast_sound").asString("kitchenparkour:item.staff_cast"),
                as.get("mode_sound").asString("minecraft:ui.button.click"));

        // The three staff records are built independently, and no node read for one is reused by
        // another.
        return new StaffsSpec(lava, lightning, ancestor);
    }
}
