package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.json.JsonNode;

/**
 * The summoning blades as data: the shared call sound, spawn spread, targeting and sharpness
 * bonus, plus one entry per blade. Lookups go through blade(), which throws on an unknown id
 * instead of returning null.
 */
public record SummonsSpec(String callSound, float callSoundVolume, int spawnSpread,
                          int targetChanceDenominator, double unitsPerSharpnessLevel,
                          Map<String, Blade> blades) {

    /**
     * A blade's sword stats, and what it calls: units of entity, buffed with buffs, living
     * lifetimeTicks, callable again after cooldownTicks. Hitting one of its own units heals it by
     * heal.
     */
    public record Blade(String tier, double attackBonus, double attackSpeedOffset, int durability,
                        String entity, int units, int cooldownTicks, int lifetimeTicks, float heal,
                        List<EffectSpec> buffs) {}

    /** Every key is read without a fallback, except a blade's buffs, which may be left out. */
    public static SummonsSpec fromJson(JsonNode root) {
        Map<String, Blade> blades = new LinkedHashMap<>();
        JsonNode b = root.get("blades");
        for (String id : b.dataKeys()) {
            JsonNode n = b.get(id);
            List<EffectSpec> buffs = new ArrayList<>();
            for (JsonNode e : n.get("buffs").list()) buffs.add(EffectSpec.fromJson(e));
            blades.put(id, new Blade(n.get("tier").asString(), n.get("attack_bonus").asDouble(),
                    n.get("attack_speed_offset").asDouble(), n.get("durability").asInt(),
                    n.get("entity").asString(), n.get("units").asInt(), n.get("cooldown_ticks").asInt(),
                    n.get("lifetime_ticks").asInt(), (float) n.get("heal").asDouble(), List.copyOf(buffs)));
        }
        return new SummonsSpec(root.get("call_sound").asString(), (float) root.get("call_sound_volume").asDouble(),
                root.get("spawn_spread").asInt(), root.get("target_chance_denominator").asInt(),
                root.get("units_per_sharpness_level").asDouble(), Collections.unmodifiableMap(blades));
    }

    public Blade blade(String id) {
        Blade bl = blades.get(id);
        if (bl == null) {
            throw new IllegalArgumentException("unknown summons blade " + id);
        }
        return bl;
    }
}
