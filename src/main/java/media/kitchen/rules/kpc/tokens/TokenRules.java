package media.kitchen.rules.kpc.tokens;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import media.kitchen.rules.spec.TokensSpec;

/** Pure rules of the tokens: the attribute modifiers a player's token counts give, and using one. */
public final class TokenRules {

    private TokenRules() {}

    /** An attribute bonus to add on top of the base value. */
    public record Modifier(double amount) {}

    /**
     * One modifier per attribute of every type the player holds at least one of, keyed by
     * modifierId: each token adds its type's per-token amount, so 3 tokens of +1.0 give +3.0.
     * Types with a count of 0 or none at all get no entry, and counts of types the spec does not
     * know are ignored.
     */
    public static Map<String, Modifier> modifiers(TokensSpec s, Map<String, Integer> countsByTypeId) {
        Map<String, Modifier> out = new LinkedHashMap<>();
        for (TokensSpec.TokenType type : s.types().values()) {
            int count = countsByTypeId.getOrDefault(type.id(), 0);
            if (count <= 0) continue;
            for (Map.Entry<String, Double> a : type.attributes().entrySet()) {
                out.put(modifierId(type.id(), a.getKey()), new Modifier(a.getValue() * count));
            }
        }
        return out;
    }

    /**
     * The namespaced id of a type's modifier on one attribute, e.g.
     * kitchenparkour:token_almighty_max_health; it parses as an identifier and prints back the same.
     */
    public static String modifierId(String typeId, String attributeKey) {
        return "kitchenparkour:token_" + typeId + "_" + attributeKey;
    }

    /** The counts after using one token of typeId: that count is one higher. A new map; the input is left alone. */
    public static Map<String, Integer> use(Map<String, Integer> counts, String typeId) {
        Map<String, Integer> next = new HashMap<>(counts);
        next.merge(typeId, 1, Integer::sum);
        return next;
    }
}
