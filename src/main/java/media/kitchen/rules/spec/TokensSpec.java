package media.kitchen.rules.spec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;

/**
 * The tokens as data: stack size and use sound shared by every token, plus one entry per token
 * type. Lookups go through type(), which throws on an unknown id instead of returning null.
 */
public record TokensSpec(int maxStackSize, String useSound, float useSoundVolume, Map<String, TokenType> types) {

    /**
     * id repeats the key the type is stored under in types. attributes maps an attribute key such
     * as max_health to what one token adds; the keys keep their file order.
     */
    public record TokenType(String id, String display, Map<String, Double> attributes) {}

    /** Every key is read without a fallback, so the root and each type must be complete. */
    public static TokensSpec fromJson(JsonNode root) {
        Map<String, TokenType> types = new LinkedHashMap<>();
        JsonNode t = root.get("types");
        for (String id : t.dataKeys()) {
            JsonNode n = t.get(id);
            Map<String, Double> attrs = new LinkedHashMap<>();
            JsonNode a = n.get("attributes");
            for (String key : a.dataKeys()) attrs.put(key, a.get(key).asDouble());
            types.put(id, new TokenType(id, n.get("display").asString(), Collections.unmodifiableMap(attrs)));
        }
        return new TokensSpec(root.get("max_stack_size").asInt(), root.get("use_sound").asString(),
                (float) root.get("use_sound_volume").asDouble(), Collections.unmodifiableMap(types));
    }

    public TokenType type(String id) {
        TokenType ty = types.get(id);
        if (ty == null) {
            throw new IllegalArgumentException("unknown token type " + id);
        }
        return ty;
    }
}
