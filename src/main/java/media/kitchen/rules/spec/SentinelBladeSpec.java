/*
 * Builds an immutable description of the Sentinel Blade from a parsed configuration tree. fromJson
 * reads the genes, charge, flight, combat, forge and legendary sections in turn. It collects keyed
 * sub-objects into LinkedHashMaps and freezes each with Map.copyOf before wrapping them in
 * records, and the optional lore array becomes an unmodifiable list. At use time, Range.at maps a
 * 0..1 factor onto a gene span, and Legendary.proc reads per-proc tuning with a caller-supplied
 * fallback. Most scalar reads pass a fallback value, while item ids, tier and range endpoints do
 * not.
 */
package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;

/**
 * The Sentinel Blade as data: gene ranges, charge, flight, combat and forge
 * constants, the legendary seal and the lore lines.
 */
public record SentinelBladeSpec(
        String tier, double attackBonus, double attackSpeedOffset,
        Genes genes, Charge charge, Flight flight, Combat combat, Forge forge,
        Legendary legendary,
        List<String> lore) {

    /** A gene axis's reachable span; {@code at} interpolates with t clamped to [0, 1]. */
    public record Range(double lo, double hi) {
        /**
         * Clamps t first and then interpolates linearly. With lo 2 and hi 6, t 0.25 gives 2 + 4 *
         * 0.25 = 3; t 1.5 is clamped to 1 and gives 6, and t -1 gives 2. If lo exceeds hi, the
         * result falls as t rises.
         */
        public double at(double t) { return lo + (hi - lo) * Math.max(0, Math.min(1, t)); }
    }

    /**
     * Gene data: {@code materials} maps a material to its per-trait bias,
     * {@code materialItems} and {@code gems} map keys to item ids, and
     * {@code brain} maps a brain key to its span.
     */
    public record Genes(int mutationMaxPct, double gemBoostMul, double gemBoostAdd,
                        Map<String, Map<String, Integer>> materials,
                        Map<String, String> materialItems,
                        Map<String, String> gems,
                        Map<String, Range> brain) {
        /**
         * Being a plain map lookup, this returns null for a key that the brain section did not
         * define.
         */
        public Range brain(String key) { return brain.get(key); }
    }

    public record Charge(double max, double rechargePerTickHeld, double strikeCost, double returnCharge) {}

    public record Flight(double hoverStandoff, double hoverOrbitRate, double hoverBob, double hoverHeight,
                         double strikeReach, double returnReach, double launchSpeedMul,
                         int maxOutTicks, int orphanDropTicks) {}

    public record Combat(double targetRangeMul, boolean hostileOnly, boolean attackPlayers, double strikeKnockback) {}

    /** Forge data: the spark, reroll and blend items, tier per material, element items and working conditions. */
    public record Forge(String sparkItem, String rerollItem, String blendItem,
                        Map<String, Integer> tierByMaterial,
                        Map<String, String> elementItems,
                        boolean submergedRequired, int minWaterNeighbours, int workTicks) {}

    /** One archetype's effect-gene ranges, each a {@link Range}. */
    public record Archetype(Range dmg, Range swing, Range reach,
                            Range critC, Range critM, Range procP) {}

    /** The legendary seal: the blade archetype, tier scaling, procs and per-proc parameters. */
    public record Legendary(Archetype blade,
                            double tierMulPerTier, double damageUnitToMc,
                            Map<String, String> procs, double procChance,
                            Map<String, Map<String, Double>> procParams) {
        /** Per-proc tuning value, or {@code dflt} when the proc or key is absent. */
        public double proc(String proc, String key, double dflt) {
            // Performs a two-level lookup: first the proc's table, then the key within it. A miss
            // at either level returns dflt, so proc("x", "radius", 3.0) gives 3.0 when x has no
            // tuning section.
            Map<String, Double> m = procParams.get(proc);
            if (m == null) return dflt;
            Double v = m.get(key);
            return v == null ? dflt : v;
        }
    }

    /**
     * Expects a two-element array [lo, hi]; element 0 becomes lo and element 1 becomes hi, with no
     * ordering check between them.
     */
    private static Range range(JsonNode n) {
        return new Range(n.get(0).asDouble(), n.get(1).asDouble());
    }

    public static SentinelBladeSpec fromJson(JsonNode root) {
        JsonNode g = root.get("genes");

        // Maps material name to trait to integer bias, with each trait value falling back to 0.
        // Each inner map is frozen on its own, and the outer map is frozen later in the Genes
        // constructor call.
        Map<String, Map<String, Integer>> materials = new LinkedHashMap<>();
        JsonNode mats = g.get("materials");
        for (String k : mats.keys()) {
            Map<String, Integer> bias = new LinkedHashMap<>();
            for (String trait : mats.get(k).keys()) {
                bias.put(trait, mats.get(k).get(trait).asInt(0));
            }
            materials.put(k, Map.copyOf(bias));
        }

        Map<String, String> materialItems = new LinkedHashMap<>();
        for (String k : g.get("material_items").keys()) {
            materialItems.put(k, g.get("material_items").get(k).asString());
        }

        Map<String, String> gems = new LinkedHashMap<>();
        for (String k : g.get("gems").keys()) {
            gems.put(k, g.get("gems").get(k).asString());
        }

        Map<String, Range> brain = new LinkedHashMap<>();
        for (String k : g.get("brain").keys()) {
            brain.put(k, range(g.get("brain").get(k)));
        }

        // mutation_max_pct falls back to 10, gem_boost_mul to 0.5 and gem_boost_add to 0.55. Every
        // map is passed through Map.copyOf, which makes it unmodifiable and drops the
        // LinkedHashMap ordering guarantee.
        Genes genes = new Genes(
                g.get("mutation_max_pct").asInt(10),
                g.get("gem_boost_mul").asDouble(0.5), g.get("gem_boost_add").asDouble(0.55),
                Map.copyOf(materials), Map.copyOf(materialItems), Map.copyOf(gems), Map.copyOf(brain));

        JsonNode c = root.get("charge");
        // At the fallback values, recharge_per_tick_held 0.25 against strike_cost 12 means 12 /
        // 0.25 = 48 held ticks of recharge equal one strike cost.
        Charge charge = new Charge(c.get("max").asDouble(100), c.get("recharge_per_tick_held").asDouble(0.25),
                c.get("strike_cost").asDouble(12), c.get("return_charge").asDouble(10));

        JsonNode fl = root.get("flight");
        Flight flight = new Flight(fl.get("hover_standoff").asDouble(2.2), fl.get("hover_orbit_rate").asDouble(0.08),
                fl.get("hover_bob").asDouble(0.30), fl.get("hover_height").asDouble(1.2),
                fl.get("strike_reach").asDouble(1.1), fl.get("return_reach").asDouble(0.9), fl.get("launch_speed_mul").asDouble(1.50),
                fl.get("max_out_ticks").asInt(2400), fl.get("orphan_drop_ticks").asInt(200));

        JsonNode cb = root.get("combat");
        Combat combat = new Combat(cb.get("target_range_mul").asDouble(1.0), cb.get("hostile_only").asBoolean(false),
                cb.get("attack_players").asBoolean(false), cb.get("strike_knockback").asDouble(0.35));

        JsonNode f = root.get("forge");
        Map<String, Integer> tiers = new LinkedHashMap<>();
        // Each forge tier entry falls back to 0, while element item ids are read without a
        // fallback. Both maps are frozen before the Forge record is built, and the water test
        // falls back to submerged with 3 neighbours over 40 work ticks.
        for (String k : f.get("tier_by_material").keys()) tiers.put(k, f.get("tier_by_material").get(k).asInt(0));
        Map<String, String> elementItems = new LinkedHashMap<>();
        for (String k : f.get("element_items").keys()) elementItems.put(k, f.get("element_items").get(k).asString());
        Forge forge = new Forge(f.get("spark_item").asString(), f.get("reroll_item").asString(), f.get("blend_item").asString(),
                Map.copyOf(tiers), Map.copyOf(elementItems),
                f.get("submerged_required").asBoolean(true), f.get("min_water_neighbours").asInt(3), f.get("work_ticks").asInt(40));

        JsonNode l = root.get("legendary");
        JsonNode b = l.get("blade");
        // Each of the six blade genes needs a two-element [lo, hi] array under its own key, which
        // range reads.
        Archetype blade = new Archetype(range(b.get("dmg")), range(b.get("swing")), range(b.get("reach")),
                range(b.get("crit_c")), range(b.get("crit_m")), range(b.get("proc_p")));
        Map<String, String> procs = new LinkedHashMap<>();
        for (String k : l.get("procs").keys()) procs.put(k, l.get("procs").get(k).asString());
        // Per-proc tuning tables — read only for the procs the spec names.
        Map<String, Map<String, Double>> procParams = new LinkedHashMap<>();
        // Iterates the proc names, which are the values of procs rather than its keys. A tuning
        // table is read only when legendary holds a section with that name. A name listed twice
        // just rewrites the same entry, and a proc without a section is left out, so
        // Legendary.proc answers it with its fallback.
        for (String proc : procs.values()) {
            if (!l.has(proc)) continue;
            Map<String, Double> p = new LinkedHashMap<>();
            // Every tuning value is read as a double with fallback 0.
            for (String k : l.get(proc).keys()) p.put(k, l.get(proc).get(k).asDouble(0));
            procParams.put(proc, Map.copyOf(p));
        }
        Legendary legendary = new Legendary(blade,
                l.get("tier_mul_per_tier").asDouble(0.35), l.get("damage_unit_to_mc").asDouble(0.5),
                Map.copyOf(procs), l.get("proc_chance").asDouble(0.35), Map.copyOf(procParams));

        List<String> lore = new ArrayList<>();
        // Lore is optional: without the key the record gets an empty list, and List.copyOf makes
        // that list unmodifiable.
        if (root.has("lore")) for (JsonNode n : root.get("lore").list()) lore.add(n.asString());

        // attack_bonus falls back to 6.0 and attack_speed_offset to -2.0, while tier is read with
        // no fallback.
        return new SentinelBladeSpec(root.get("tier").asString(),
                root.get("attack_bonus").asDouble(6.0), root.get("attack_speed_offset").asDouble(-2.0),
                genes, charge, flight, combat, forge, legendary, List.copyOf(lore));
    }
}
