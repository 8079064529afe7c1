package media.kitchen.rules.spec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.json.JsonNode;

/**
 * What the mod's enchantments do beyond their data-pack entries. Lookups go through
 * enchantment(), which throws on an unknown id instead of returning null.
 */
public record EnchantmentsSpec(Map<String, Enchantment> enchantments) {

    /** fireResistance is null when the enchantment gives no fire-resistance effect. */
    public record Enchantment(EffectSpec fireResistance) {}

    public static EnchantmentsSpec fromJson(JsonNode root) {
        Map<String, Enchantment> out = new LinkedHashMap<>();
        JsonNode es = root.get("enchantments");
        for (String id : es.dataKeys()) {
            JsonNode n = es.get(id);
            out.put(id, new Enchantment(
                    n.has("fire_resistance") ? EffectSpec.fromJson(n.get("fire_resistance")) : null));
        }
        return new EnchantmentsSpec(Collections.unmodifiableMap(out));
    }

    public Enchantment enchantment(String id) {
        Enchantment e = enchantments.get(id);
        if (e == null) {
            throw new IllegalArgumentException("unknown enchantment " + id);
        }
        return e;
    }
}
