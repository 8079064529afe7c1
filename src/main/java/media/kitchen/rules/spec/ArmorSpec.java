/*
 * Builds immutable armor data from a JSON tree, made of materials with defence values and
 * behaviors that tune effects driven by health, light and time. fromJson reads the materials, then
 * each behavior, turning its optional sections into nested records that are null when the section
 * is absent. Only the behavior whose id is "solar" gets a SolarSuit, built by solarSuit from
 * default values with any JSON keys laid over them. Callers look records up through material and
 * behavior, which throw on unknown ids instead of returning null.
 */
package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.json.JsonNode;

public record ArmorSpec(
        int effectRefreshBelow,
        Map<String, Material> materials,
        Map<String, Behavior> behaviors) {

    /**
     * toughness and knockbackResistance are read as JSON doubles and narrowed to float.
     */
    public record Material(String id, int durability, int head, int chest, int legs, int feet,
                           int enchantability, float toughness, float knockbackResistance,
                           String repairItem, String equipSound, String texture, String tooltip) {
        /**
         * Accepts exactly "head", "chest", "legs" or "feet"; any other slot name, null included,
         * throws.
         */
        public int defense(String slot) {
            return switch (slot) {
                case "head" -> head;
                case "chest" -> chest;
                case "legs" -> legs;
                case "feet" -> feet;
                default -> throw new IllegalArgumentException("slot " + slot);
            };
        }
    }

    /**
     * Most numeric fields default to 0 when their key is missing. The nested records (speedEffect,
     * lavaWalker, the stealth effects, bootsStealth, helmReaper, suit) are null when their JSON
     * section is absent.
     */
    public record Behavior(String id, String kind, int slowPeriod, int lightMin, int lightMax,
                           double healBelowFraction, double healAmount, boolean extinguish,
                           double speedBelowHealth, EffectSpec speedEffect,
                           List<EffectSpec> effects, int repairSelfPerPeriod, float exhaustionPerPeriod,
                           int sunBlessingRepairPerLevel, double bootsFallReduction,
                           LavaWalker lavaWalker, double healPerPeriod,
                           EffectSpec stealthAttackerBlindness, EffectSpec stealthSelfStrength, BootsStealth bootsStealth,
                           HelmReaper helmReaper,
                           SolarSuit suit) {
        public boolean isLightBand() {
            return "light_band".equals(kind);
        }

        /**
         * Both ends are inclusive. With a band of [10, 15], light 10 and light 15 match and 9 does
         * not. A behavior of any other kind never matches. A light_band behavior with no
         * light_band array keeps 0..0, so it matches only at light 0.
         */
        public boolean inBand(int light) {
            return isLightBand() && lightMin <= light && light <= lightMax;
        }
    }

    public record SolarSuit(Charge charge, LowGravity lowGravity, SuitLight light, FireRing fireRing) {
    }

    public record Charge(double upPerTick, double downPerTick, double unwornPerTick) {
    }

    public record LowGravity(boolean enabled, double minCharge, double gravityScale, double jumpMul,
                             double fallDamageMul, double safeFallAdd, boolean needsLightBand) {
    }

    public record SuitLight(boolean enabled, double minCharge, boolean onlyOutOfBand,
                            boolean tagPieces, boolean lightBlock, int level) {
    }

    public record FireRing(boolean enabled, int everyTicks, int radius, int maxPerPulse,
                           double chance, boolean needsLightBand, boolean respectMobGriefing) {
    }

    // Built-in defaults; each section present under "suit" overrides them field by field.
    private static SolarSuit solarSuit(JsonNode n) {
        // These values are returned as-is when there is no suit section, and otherwise serve as
        // the fallback for each key left out.
        Charge c = new Charge(0.012, 0.006, 0.02);
        LowGravity lg = new LowGravity(true, 0.5, 0.55, 1.35, 0.5, 3.0, true);
        SuitLight sl = new SuitLight(true, 0.5, true, true, true, 14);
        FireRing fr = new FireRing(true, 10, 2, 3, 0.5, true, true);
        if (!n.has("suit")) {
            return new SolarSuit(c, lg, sl, fr);
        }
        JsonNode s = n.get("suit");
        // Each present section is rebuilt with every key defaulting to the current value. For
        // example, suit {"light": {"level": 10}} gives SuitLight(true, 0.5, true, true, true, 10)
        // and leaves the other three sections at their defaults.
        if (s.has("charge")) {
            JsonNode w = s.get("charge");
            c = new Charge(w.get("up_per_tick").asDouble(c.upPerTick()), w.get("down_per_tick").asDouble(c.downPerTick()),
                    w.get("unworn_per_tick").asDouble(c.unwornPerTick()));
        }
        if (s.has("low_gravity")) {
            JsonNode w = s.get("low_gravity");
            lg = new LowGravity(w.get("enabled").asBoolean(lg.enabled()), w.get("min_charge").asDouble(lg.minCharge()),
                    w.get("gravity_scale").asDouble(lg.gravityScale()), w.get("jump_mul").asDouble(lg.jumpMul()),
                    w.get("fall_damage_mul").asDouble(lg.fallDamageMul()), w.get("safe_fall_add").asDouble(lg.safeFallAdd()),
                    w.get("needs_light_band").asBoolean(lg.needsLightBand()));
        }
        if (s.has("light")) {
            JsonNode w = s.get("light");
            sl = new SuitLight(w.get("enabled").asBoolean(sl.enabled()), w.get("min_charge").asDouble(sl.minCharge()),
                    w.get("only_out_of_band").asBoolean(sl.onlyOutOfBand()), w.get("tag_pieces").asBoolean(sl.tagPieces()),
                    w.get("light_block").asBoolean(sl.lightBlock()), w.get("level").asInt(sl.level()));
        }
        if (s.has("sun_walker_fire_ring")) {
            JsonNode w = s.get("sun_walker_fire_ring");
            fr = new FireRing(w.get("enabled").asBoolean(fr.enabled()), w.get("every_ticks").asInt(fr.everyTicks()),
                    w.get("radius").asInt(fr.radius()), w.get("max_per_pulse").asInt(fr.maxPerPulse()),
                    w.get("chance").asDouble(fr.chance()), w.get("needs_light_band").asBoolean(fr.needsLightBand()),
                    w.get("respect_mob_griefing").asBoolean(fr.respectMobGriefing()));
        }
        return new SolarSuit(c, lg, sl, fr);
    }

    /**
     * Every field of this record is read without a default, so a boots_lava_walker section must
     * give all of its keys.
     */
    public record LavaWalker(EffectSpec fireResistance, int everyTicks, boolean soulFireToFire,
                             EffectSpec resistance, EffectSpec strength,
                             double spawnFireChance, int spawnFireAttempts, int spawnFireSpread,
                             int sneakEveryTicks, EffectSpec sneakInvisibility,
                             int sneakAshRadius, double sneakAshChance, int sneakAshMaxParticles) {
    }

    public record BootsStealth(double chance, EffectSpec attackerBlindness, EffectSpec selfInvisibility,
                               boolean hideInvisiblePlayers) {
    }

    public record HelmReaper(double chance, double magicDamagePerLevel, boolean resetHurtTime, int xpPerLevel) {
    }

    /**
     * Materials are parsed first, then behaviors, then effect_refresh_below, which is read without
     * a default.
     */
    public static ArmorSpec fromJson(JsonNode root) {
        Map<String, Material> mats = new LinkedHashMap<>();
        JsonNode m = root.get("materials");
        for (String id : m.dataKeys()) {
            JsonNode n = m.get(id);
            JsonNode d = n.get("defense");
            // durability, defense and the other material keys have no default, except tooltip,
            // which defaults to null.
            mats.put(id, new Material(id, n.get("durability").asInt(),
                    d.get("head").asInt(), d.get("chest").asInt(), d.get("legs").asInt(), d.get("feet").asInt(),
                    n.get("enchantability").asInt(), (float) n.get("toughness").asDouble(),
                    (float) n.get("knockback_resistance").asDouble(), n.get("repair_item").asString(),
                    n.get("equip_sound").asString(), n.get("texture").asString(),
                    n.get("tooltip").asString(null)));
        }

        Map<String, Behavior> beh = new LinkedHashMap<>();
        JsonNode b = root.get("behaviors");
        for (String id : b.dataKeys()) {
            JsonNode n = b.get(id);
            String kind = n.get("kind").asString();
            // These stay 0 unless a light_band two-element array gives [min, max].
            int lmin = 0;
            int lmax = 0;
            if (n.has("light_band")) {
                lmin = n.get("light_band").get(0).asInt();
                lmax = n.get("light_band").get(1).asInt();
            }
            List<EffectSpec> effects = new ArrayList<>();
            // A missing effects key leaves an empty, unmodifiable list rather than null.
            if (n.has("effects")) {
                for (JsonNode e : n.get("effects").list()) {
                    effects.add(EffectSpec.fromJson(e));
                }
            }
            LavaWalker lw = null;
            if (n.has("boots_lava_walker")) {
                JsonNode w = n.get("boots_lava_walker");
                lw = new LavaWalker(EffectSpec.fromJson(w.get("fire_resistance")), w.get("every_ticks").asInt(),
                        w.get("soul_fire_to_fire").asBoolean(), EffectSpec.fromJson(w.get("resistance")),
                        EffectSpec.fromJson(w.get("strength")),
                        w.get("spawn_fire_chance").asDouble(), w.get("spawn_fire_attempts").asInt(), w.get("spawn_fire_spread").asInt(),
                        w.get("sneak_every_ticks").asInt(), EffectSpec.fromJson(w.get("sneak_invisibility")),
                        w.get("sneak_ash_radius").asInt(), w.get("sneak_ash_chance").asDouble(),
                        w.get("sneak_ash_max_particles").asInt());
            }
            BootsStealth bs = null;
            if (n.has("boots_stealth")) {
                JsonNode w = n.get("boots_stealth");
                // hide_invisible_players_completely defaults to true, while chance and both
                // effects are read without a default.
                bs = new BootsStealth(w.get("chance").asDouble(), EffectSpec.fromJson(w.get("attacker_blindness")),
                        EffectSpec.fromJson(w.get("self_invisibility")), w.get("hide_invisible_players_completely").asBoolean(true));
            }
            HelmReaper hr = null;
            if (n.has("helm_reaper")) {
                JsonNode w = n.get("helm_reaper");
                // reset_hurt_time defaults to true; chance, magic_damage_per_level and
                // xp_per_level have no default.
                hr = new HelmReaper(w.get("chance").asDouble(), w.get("magic_damage_per_level").asDouble(),
                        w.get("reset_hurt_time").asBoolean(true), w.get("xp_per_level").asInt());
            }
            // When stealth_enchant is present, both of its effects are parsed; when it is absent,
            // both stay null.
            JsonNode se = n.has("stealth_enchant") ? n.get("stealth_enchant") : null;
            // slow_period is read without a default, and speed_effect is parsed only when present.
            // The solar suit is attached only when the behavior id is exactly "solar", whatever
            // its kind.
            beh.put(id, new Behavior(id, kind, n.get("slow_period").asInt(), lmin, lmax,
                    n.get("heal_below_health_fraction").asDouble(0.0), n.get("heal_amount").asDouble(0.0),
                    n.get("extinguish").asBoolean(false), n.get("speed_below_health").asDouble(0.0),
                    n.has("speed_effect") ? EffectSpec.fromJson(n.get("speed_effect")) : null, List.copyOf(effects),
                    n.get("repair_self_per_period").asInt(0), (float) n.get("exhaustion_per_period").asDouble(0.0), n.get("sun_blessing_repair_per_level").asInt(0),
                    n.get("boots_fall_distance_reduction").asDouble(0.0), lw,
                    n.get("heal_per_period").asDouble(0.0),
                    se == null ? null : EffectSpec.fromJson(se.get("attacker_blindness")),
                    se == null ? null : EffectSpec.fromJson(se.get("self_strength")), bs, hr,
                    "solar".equals(id) ? solarSuit(n) : null));
        }
        return new ArmorSpec(root.get("effect_refresh_below").asInt(), Map.copyOf(mats), Map.copyOf(beh));
    }

    /**
     * Unlike a plain map lookup, an unknown id fails here with IllegalArgumentException instead of
     * returning null.
     */
    public Material material(String id) {
        Material m = materials.get(id);
        if (m == null) {
            throw new IllegalArgumentException("unknown armor material " + id);
        }
        return m;
    }

    /**
     * Throws IllegalArgumentException for an id missing from behaviors, so callers never get a
     * null Behavior back.
     */
    public Behavior behavior(String id) {
        Behavior b = behaviors.get(id);
        if (b == null) {
            throw new IllegalArgumentException("unknown armor behavior " + id);
        }
        return b;
    }
}
