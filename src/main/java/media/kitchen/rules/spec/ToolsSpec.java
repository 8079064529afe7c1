package media.kitchen.rules.spec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import media.kitchen.rules.json.JsonNode;

/**
 * The tools as data: the KPC tool tiers, the area picks built on them, and the area-mining
 * settings the picks share. Lookups go through tier() and areaPick(), which throw on unknown ids
 * instead of returning null.
 */
public record ToolsSpec(Map<String, Tier> tiers, Map<String, AreaPick> areaPicks, AreaMining areaMining) {

    /**
     * id repeats the key the tier is stored under in tiers. level picks the incorrect-for tag: 0 to
     * 3 the vanilla ones, 4 ruby, anything else solar.
     */
    public record Tier(String id, int level, int uses, float speed, float attackBonus,
                       int enchantability, String repairItem) {}

    /** area is the cube's radius around the broken block: 1 gives 3×3×3. */
    public record AreaPick(String tier, double attackDamage, double attackSpeed, int area) {}

    /**
     * Shared area-mining settings. groups lists block ids that are mined along with each other;
     * fortuneOres are the blocks whose drops fortune multiplies. An area break costs
     * durabilityPerAreaBlock for each offset of the cube, a single break durabilitySingle.
     */
    public record AreaMining(int toggleCooldown, String toggleSound, float toggleSoundVolume,
                             int durabilityPerHitEntity, int durabilitySingle, double durabilityPerAreaBlock,
                             Map<String, Set<String>> groups, Set<String> fortuneOres) {}

    /** Every key is read without a fallback, so each tier, pick and the area_mining section must be complete. */
    public static ToolsSpec fromJson(JsonNode root) {
        Map<String, Tier> tiers = new LinkedHashMap<>();
        JsonNode t = root.get("tiers");
        for (String id : t.dataKeys()) {
            JsonNode n = t.get(id);
            tiers.put(id, new Tier(id, n.get("level").asInt(), n.get("uses").asInt(),
                    (float) n.get("speed").asDouble(), (float) n.get("attack_bonus").asDouble(),
                    n.get("enchantability").asInt(), n.get("repair_item").asString()));
        }

        Map<String, AreaPick> picks = new LinkedHashMap<>();
        JsonNode p = root.get("area_picks");
        for (String id : p.dataKeys()) {
            JsonNode n = p.get(id);
            picks.put(id, new AreaPick(n.get("tier").asString(), n.get("attack_damage").asDouble(),
                    n.get("attack_speed").asDouble(), n.get("area").asInt()));
        }

        JsonNode am = root.get("area_mining");
        Map<String, Set<String>> groups = new LinkedHashMap<>();
        JsonNode g = am.get("groups");
        for (String id : g.dataKeys()) {
            groups.put(id, Collections.unmodifiableSet(new LinkedHashSet<>(g.get(id).asStringList())));
        }
        AreaMining mining = new AreaMining(am.get("toggle_cooldown").asInt(),
                am.get("toggle_sound").asString(), (float) am.get("toggle_sound_volume").asDouble(),
                am.get("durability_per_hit_entity").asInt(), am.get("durability_single").asInt(),
                am.get("durability_per_area_block").asDouble(),
                Collections.unmodifiableMap(groups),
                Collections.unmodifiableSet(new LinkedHashSet<>(am.get("fortune_ores").asStringList())));

        return new ToolsSpec(Collections.unmodifiableMap(tiers), Collections.unmodifiableMap(picks), mining);
    }

    public Tier tier(String id) {
        Tier t = tiers.get(id);
        if (t == null) {
            throw new IllegalArgumentException("unknown tool tier " + id);
        }
        return t;
    }

    public AreaPick areaPick(String id) {
        AreaPick p = areaPicks.get(id);
        if (p == null) {
            throw new IllegalArgumentException("unknown area pick " + id);
        }
        return p;
    }
}
