/*
 * Turns a parsed JSON tree into a set of immutable records that hold boss tuning, per-species size
 * scaling, relic blessings and every ancestor with its stats and abilities. fromJson is the only
 * builder and reads the sections in order: boss with its loot, optional species scales, relic,
 * then each ancestor. Each ancestor's abilities go through the ability helper, and every hex
 * colour string goes through color. After construction, readers use get to find an ancestor by id
 * and scaleOf to work out its size. All maps and lists are copied with Map.copyOf or List.copyOf,
 * so the result cannot be modified.
 */
package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;

public record AncestorsSpec(
        Boss boss,
        Map<String, Double> speciesScale,
        Relic relic,
        Map<String, Ancestor> ancestors) {

    /**
     * Each min/max pair comes from a two-element JSON array, taking index 0 as the minimum and
     * index 1 as the maximum.
     */
    public record Loot(int gemsMin, int gemsMax, int tokensMin, int tokensMax,
                       int rubyMin, int rubyMax, double bookChance, double bladeChance) {
    }

    public record Relic(int pulseTicks, Map<String, String> blessingByArchetype) {
    }

    public record Boss(double hpPerUnit, double damagePerUnit, double abilityPerUnit,
                       double distanceScale, double speedUnitToMc, double projectileSpeedScale,
                       int arenaRadius, int leashRadius, double idleRegenFractionPerSecond,
                       List<Double> phaseThresholds, double phaseCooldownScale, double ultCooldownScale,
                       int minAbilityCooldownTicks, double minionScale, double minionHpFraction,
                       int respawnTicks, Loot loot) {
    }

    public record Ability(String name, String desc, String archetype,
                          Map<String, Double> params, Map<String, String> stringParams,
                          double cooldownSeconds, double cost, int color, double powerScale, boolean ult) {
        /**
         * Reads only the numeric map, so string params are never found here and return dflt. JSON
         * booleans show up as 1.0 or 0.0 because of how ability stores them.
         */
        public double param(String key, double dflt) {
            Double v = params.get(key);
            return v == null ? dflt : v;
        }
    }

    public record Ancestor(String id, String name, String species, String kindText, String age, String land,
                           String pronoun, String legend, String philosophy,
                           double size, boolean ranged, double reach,
                           double hp, double attack, double speed, double power,
                           int crest, int pelt, int peltSecondary, int cloth, String markings,
                           String passiveName, String passiveDesc,
                           List<Ability> abilities, Ability ult,
                           String role, String biomesTag, List<String> biomes) {
        /**
         * Copies into a new ArrayList first, because the abilities list built by fromJson comes
         * from List.copyOf and would throw on add. The ult goes last; with no ult the result
         * matches abilities.
         */
        public List<Ability> kit() {
            List<Ability> all = new ArrayList<>(abilities);
            if (ult != null) {
                all.add(ult);
            }
            return all;
        }
    }

    /**
     * Multiplies the ancestor's size by its species factor, using 1.0 for unlisted species. For
     * example, size 1.5 with a species scale of 0.8 gives 1.2.
     */
    public double scaleOf(Ancestor a) {
        return a.size() * speciesScale.getOrDefault(a.species(), 1.0);
    }

    /**
     * Returns null for an unknown id rather than throwing.
     */
    public Ancestor get(String id) {
        return ancestors.get(id);
    }

    public static AncestorsSpec fromJson(JsonNode root) {
        JsonNode b = root.get("boss");
        JsonNode lr = b.get("loot_rolls");
        // The gem, token and ruby ranges are required; the two chances are read as plain doubles.
        Loot loot = new Loot(
                lr.get("charged_gems").get(0).asInt(), lr.get("charged_gems").get(1).asInt(),
                lr.get("tokens_almighty").get(0).asInt(), lr.get("tokens_almighty").get(1).asInt(),
                lr.get("ruby_gems").get(0).asInt(), lr.get("ruby_gems").get(1).asInt(),
                lr.get("enchanted_book_chance").asDouble(), lr.get("legendary_blade_chance").asDouble());
        // Thresholds keep their JSON array order before being frozen with List.copyOf.
        List<Double> thresholds = new ArrayList<>();
        for (JsonNode t : b.get("phase_thresholds").list()) {
            thresholds.add(t.asDouble());
        }
        // Keys called with an asDouble or asInt argument pass that value as the default, for
        // example distance_scale 1.0 and respawn_ticks 24000. Keys called without one are read
        // with no default.
        Boss boss = new Boss(b.get("hp_per_unit").asDouble(), b.get("damage_per_unit").asDouble(),
                b.get("ability_per_unit").asDouble(), b.get("distance_scale").asDouble(1.0),
                b.get("speed_unit_to_mc").asDouble(), b.get("projectile_speed_scale").asDouble(0.035),
                b.get("arena_radius").asInt(), b.get("leash_radius").asInt(),
                b.get("idle_regen_fraction_per_second").asDouble(), List.copyOf(thresholds),
                b.get("phase_cooldown_scale").asDouble(1.0), b.get("ult_cooldown_scale").asDouble(1.0),
                b.get("min_ability_cooldown_ticks").asInt(40), b.get("minion_scale").asDouble(0.45),
                b.get("minion_hp_fraction").asDouble(0.08), b.get("respawn_ticks").asInt(24000), loot);

        // When species_scale is absent the map stays empty, and scaleOf then uses 1.0 for every
        // species.
        Map<String, Double> scales = new LinkedHashMap<>();
        if (root.has("species_scale")) {
            JsonNode s = root.get("species_scale");
            for (String k : s.dataKeys()) {
                scales.put(k, s.get(k).asDouble());
            }
        }

        JsonNode r = root.get("relic");
        Map<String, String> blessing = new LinkedHashMap<>();
        for (String k : r.get("blessing_by_archetype").dataKeys()) {
            blessing.put(k, r.get("blessing_by_archetype").get(k).asString());
        }
        // pulse_ticks defaults to 100. Map.copyOf gives an unmodifiable map whose iteration order
        // is unspecified.
        Relic relic = new Relic(r.get("pulse_ticks").asInt(100), Map.copyOf(blessing));

        Map<String, Ancestor> ancestors = new LinkedHashMap<>();
        JsonNode as = root.get("ancestors");
        // Each key under ancestors becomes both the map key and the Ancestor id, so get finds the
        // entry by that same string.
        for (String id : as.dataKeys()) {
            JsonNode n = as.get(id);
            List<Ability> abilities = new ArrayList<>();
            for (JsonNode ab : n.get("abilities").list()) {
                abilities.add(ability(ab, false));
            }
            // An ancestor with a null ult node gets a null ult, which kit then leaves out.
            Ability ult = n.get("ult").isNull() ? null : ability(n.get("ult"), true);
            JsonNode p = n.get("passive");
            // Text fields default to "" and pronoun defaults to "it"; size defaults to 1.0 and
            // reach to 3.0. A null passive node makes both passive fields null.
            ancestors.put(id, new Ancestor(id, n.get("name").asString(), n.get("species").asString(),
                    n.get("kind_text").asString(""), n.get("age").asString(""), n.get("land").asString(""),
                    n.get("pronoun").asString("it"), n.get("legend").asString(""), n.get("philosophy").asString(""),
                    n.get("size").asDouble(1.0), n.get("ranged").asBoolean(false), n.get("reach").asDouble(3.0),
                    n.get("hp").asDouble(), n.get("attack").asDouble(), n.get("speed").asDouble(),
                    n.get("power").asDouble(0.0),
                    color(n.get("crest").asString("#ffffff")), color(n.get("pelt").asString("#aaaaaa")),
                    color(n.get("pelt_secondary").asString("#dddddd")), color(n.get("cloth").asString("#555555")),
                    n.get("markings").asString("none"),
                    p.isNull() ? null : p.get("name").asString(null),
                    p.isNull() ? null : p.get("desc").asString(null),
                    List.copyOf(abilities), ult, n.get("role").asString("playable"),
                    n.get("biomes_tag").asString(),
                    n.get("biomes").asStringList()));
        }
        return new AncestorsSpec(boss, Map.copyOf(scales), relic, Map.copyOf(ancestors));
    }

    /**
     * Splits params by JSON type: numbers and booleans go to the numeric map, strings go to the
     * string map, and any other node type is dropped.
     */
    private static Ability ability(JsonNode n, boolean ult) {
        Map<String, Double> params = new LinkedHashMap<>();
        Map<String, String> strings = new LinkedHashMap<>();
        JsonNode p = n.get("params");
        for (String k : p.dataKeys()) {
            JsonNode v = p.get(k);
            if (v.isNumber()) {
                params.put(k, v.asDouble());
            } else if (v.isString()) {
                strings.put(k, v.asString());
            } else if (v.isBoolean()) {
                // booleans are stored as numeric flags
                params.put(k, v.asBoolean() ? 1.0 : 0.0);
            }
        }
        // cooldown is required, while cost and power_scale default to 0.0 and color defaults to
        // white.
        return new Ability(n.get("name").asString(), n.get("desc").asString(""), n.get("archetype").asString(),
                Map.copyOf(params), Map.copyOf(strings), n.get("cooldown").asDouble(), n.get("cost").asDouble(0.0),
                color(n.get("color").asString("#ffffff")), n.get("power_scale").asDouble(0.0), ult);
    }

    /**
     * Strips one leading '#', parses the rest as base-16 and keeps the low 24 bits. For example,
     * "#ff8800" gives 0xFF8800, and an eight-digit "80ff8800" also gives 0xFF8800 because the top
     * byte is masked away. Input that is not hex makes Long.parseLong throw NumberFormatException.
     */
    public static int color(String hex) {
        String h = hex.startsWith("#") ? hex.substring(1) : hex;
        return (int) Long.parseLong(h, 16) & 0xFFFFFF;
    }
}
