/*
 * Parses the Donar config tree into one immutable record made of nine tuning groups. fromJson
 * first fetches each section node, then builds the two collections that need loops: the favour
 * effects and the shrine rarity weights. It then constructs every nested record inline in a single
 * constructor call. Most scalar reads pass a literal fallback, so those literals are the defaults
 * tuned here. The rarity weights and the favour effect ids and durations are read without one.
 */
package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.json.JsonNode;

/** Donar: attributes, sky walk, spawning, bolt, slam, goats, favour and shrine settings. */
public record DonarSpec(
        boolean enabled,
        Attributes attributes,
        SkyWalk skyWalk,
        Spawn spawn,
        Temper temper,
        Bolt bolt,
        Slam slam,
        Goats goats,
        Favour favour,
        Shrine shrine) {

    /**
     * Base stats, with fallbacks that include 400 max health, 14 attack damage and 0.95 knockback
     * resistance.
     */
    public record Attributes(double maxHealth, double movementSpeed, double attackDamage,
            double followRange, double knockbackResistance, double armor) {
    }

    /**
     * Flight tuning. altitude falls back to 14, min_altitude to 7 and max_altitude to 40.
     */
    public record SkyWalk(double altitude, double minAltitude, double maxAltitude,
            double strideSpeed, double chaseSpeed, double climbRate, int turnEveryTicks,
            double turnMaxDeg, int stepIntervalTicks, double driftTowardPlayersBlocks,
            double keepDistance) {
    }

    /**
     * Spawn gating read from the spawn section. The fallbacks check every 100 ticks with a 0.05
     * chance and allow at most 1 per level.
     */
    public record Spawn(int checkEveryTicks, double chancePerCheck, int maxPerLevel,
            double nearPlayerMin, double nearPlayerMax, double skyIslandWeight,
            int highGroundY, double highGroundWeight, int rodStrikeBoostTicks,
            double rodStrikeWeight, double rodSpawnRadius, int despawnGraceTicks) {
    }

    /**
     * calm_after_ticks falls back to 500, decision_interval_ticks to 5, and lightningImmune to
     * true.
     */
    public record Temper(int calmAfterTicks, int decisionIntervalTicks, boolean lightningImmune) {
    }

    /**
     * Read from bolt.conductance rather than from a top-level section.
     */
    public record Conductance(double base, double wet, double metalArmorPerPiece,
            double metalHeld, double rainBonus) {
    }

    /**
     * Bolt settings. max_links falls back to 3 and link_decay to 0.6.
     */
    public record Bolt(int cooldownTicks, double range, double damage, int maxLinks,
            double maxHop, double aimConeDeg, double linkDecay, double wetBonusMult,
            int slowTicks, Conductance conductance) {
    }

    /**
     * Ground slam settings. windup_ticks falls back to 14 and tremble_ticks to 24.
     */
    public record Slam(int cooldownTicks, double triggerRange, double radius, double damage,
            double knockback, double lift, int trembleTicks, int windupTicks) {
    }

    /**
     * enabled here is separate from the top-level flag, and it also falls back to true.
     */
    public record Goats(boolean enabled, int cooldownTicks, int count, int lifetimeTicks,
            double chargeSpeed, double chargeDamage, double chargeKnockback,
            double hitRange, double spawnBehindBlocks) {
    }

    /**
     * effects are built with the EffectSpec constructor directly, not with EffectSpec.fromJson, so
     * only id, duration and amplifier are read.
     */
    public record Favour(int bowTicks, double bowRange, double maxMovePerTick, int cooldownTicks,
            List<EffectSpec> effects, int boltImmunityTicks) {
    }

    /**
     * rarityWeight maps each key of rarity_weight to an int read without a fallback. resonance
     * falls back to lightning.
     */
    public record Shrine(double ringRadius, int ringMinIron, int priceTokens,
            Map<String, Integer> rarityWeight, int offeringMultiplier, int payoutTicks,
            int payoutDrips, int dormancyTicks, int maxOfferCount, int scanEveryTicks,
            double scanRadius, String resonance) {
    }

    public static DonarSpec fromJson(JsonNode root) {
        JsonNode a = root.get("attributes");
        JsonNode w = root.get("sky_walk");
        JsonNode s = root.get("spawn");
        JsonNode t = root.get("temper");
        JsonNode b = root.get("bolt");
        JsonNode sl = root.get("slam");
        JsonNode g = root.get("goats");
        JsonNode f = root.get("favour");
        JsonNode sh = root.get("shrine");
        // Conductance is nested inside the bolt object, so b must be fetched before c is read from
        // it.
        JsonNode c = b.get("conductance");

        List<EffectSpec> effects = new ArrayList<>();
        // Each effect's amplifier falls back to 0, while id and duration have no fallback.
        for (JsonNode e : f.get("effects").list()) {
            effects.add(new EffectSpec(e.get("id").asString(), e.get("duration").asInt(),
                    e.get("amplifier").asInt(0)));
        }
        // The LinkedHashMap collects entries in JSON key order, but Map.copyOf below stores an
        // unmodifiable copy whose iteration order is unspecified.
        Map<String, Integer> rarity = new LinkedHashMap<>();
        JsonNode rw = sh.get("rarity_weight");
        for (String k : rw.dataKeys()) {
            rarity.put(k, rw.get(k).asInt());
        }

        // enabled falls back to true. The remaining records are built inline in component order,
        // and the effect list and rarity map are frozen with List.copyOf and Map.copyOf.
        return new DonarSpec(
                root.get("enabled").asBoolean(true),
                new Attributes(a.get("max_health").asDouble(400), a.get("movement_speed").asDouble(0.32),
                        a.get("attack_damage").asDouble(14), a.get("follow_range").asDouble(48),
                        a.get("knockback_resistance").asDouble(0.95), a.get("armor").asDouble(8)),
                new SkyWalk(w.get("altitude").asDouble(14), w.get("min_altitude").asDouble(7),
                        w.get("max_altitude").asDouble(40), w.get("stride_speed").asDouble(0.19),
                        w.get("chase_speed").asDouble(0.28), w.get("climb_rate").asDouble(0.12),
                        w.get("turn_every_ticks").asInt(160), w.get("turn_max_deg").asDouble(70),
                        w.get("step_interval_ticks").asInt(16),
                        w.get("drift_toward_players_blocks").asDouble(48),
                        w.get("keep_distance").asDouble(9)),
                new Spawn(s.get("check_every_ticks").asInt(100), s.get("chance_per_check").asDouble(0.05),
                        s.get("max_per_level").asInt(1), s.get("near_player_min").asDouble(28),
                        s.get("near_player_max").asDouble(72), s.get("sky_island_weight").asDouble(3),
                        s.get("high_ground_y").asInt(100), s.get("high_ground_weight").asDouble(2),
                        s.get("rod_strike_boost_ticks").asInt(3600),
                        s.get("rod_strike_weight").asDouble(5), s.get("rod_spawn_radius").asDouble(24),
                        s.get("despawn_grace_ticks").asInt(400)),
                new Temper(t.get("calm_after_ticks").asInt(500), t.get("decision_interval_ticks").asInt(5),
                        t.get("lightning_immune").asBoolean(true)),
                new Bolt(b.get("cooldown_ticks").asInt(50), b.get("range").asDouble(30),
                        b.get("damage").asDouble(11), b.get("max_links").asInt(3),
                        b.get("max_hop").asDouble(8), b.get("aim_cone_deg").asDouble(50),
                        b.get("link_decay").asDouble(0.6), b.get("wet_bonus_mult").asDouble(0.5),
                        b.get("slow_ticks").asInt(30),
                        new Conductance(c.get("base").asDouble(0.3), c.get("wet").asDouble(1.0),
                                c.get("metal_armor_per_piece").asDouble(0.12),
                                c.get("metal_held").asDouble(0.15), c.get("rain_bonus").asDouble(0.2))),
                new Slam(sl.get("cooldown_ticks").asInt(160), sl.get("trigger_range").asDouble(7),
                        sl.get("radius").asDouble(6.5), sl.get("damage").asDouble(9),
                        sl.get("knockback").asDouble(1.6), sl.get("lift").asDouble(0.45),
                        sl.get("tremble_ticks").asInt(24), sl.get("windup_ticks").asInt(14)),
                new Goats(g.get("enabled").asBoolean(true), g.get("cooldown_ticks").asInt(420),
                        g.get("count").asInt(2), g.get("lifetime_ticks").asInt(260),
                        g.get("charge_speed").asDouble(0.42), g.get("charge_damage").asDouble(6),
                        g.get("charge_knockback").asDouble(1.2), g.get("hit_range").asDouble(1.8),
                        g.get("spawn_behind_blocks").asDouble(10)),
                new Favour(f.get("bow_ticks").asInt(60), f.get("bow_range").asDouble(8),
                        f.get("max_move_per_tick").asDouble(0.02), f.get("cooldown_ticks").asInt(6000),
                        List.copyOf(effects), f.get("bolt_immunity_ticks").asInt(4800)),
                new Shrine(sh.get("ring_radius").asDouble(3), sh.get("ring_min_iron").asInt(6),
                        sh.get("price_tokens").asInt(5), Map.copyOf(rarity),
                        sh.get("offering_multiplier").asInt(3), sh.get("payout_ticks").asInt(600),
                        sh.get("payout_drips").asInt(6), sh.get("dormancy_ticks").asInt(7200),
                        sh.get("max_offer_count").asInt(8), sh.get("scan_every_ticks").asInt(20),
                        sh.get("scan_radius").asDouble(40), sh.get("resonance").asString("lightning")));
    }
}
