package media.kitchen.rules.core;

import media.kitchen.rules.json.JsonNode;

/** A status effect by namespaced id, with its duration in ticks and amplifier. */
public record EffectSpec(String id, int duration, int amplifier) {

    /** Decodes {@code {"id", "duration", "amplifier"}}; id and duration are required, amplifier defaults to 0. */
    public static EffectSpec fromJson(JsonNode n) {
        return new EffectSpec(n.get("id").asString(), n.get("duration").asInt(), n.get("amplifier").asInt(0));
    }
}
