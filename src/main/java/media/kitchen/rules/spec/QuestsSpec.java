package media.kitchen.rules.spec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;

/**
 * The quest chains as data: one entry per quest item, plus the points a hit earns. Lookups go
 * through chain(), which throws on an unknown id instead of returning null.
 */
public record QuestsSpec(PointsPerHit pointsPerHit, Map<String, Chain> chains) {

    /**
     * A hit earns one point per healthPerPoint of the target's max health, rounded, and held
     * within min..max.
     */
    public record PointsPerHit(double healthPerPoint, int min, int max) {}

    /**
     * result is the item id handed over on completion; points is the charge to fill. A quest only
     * starts from the main hand: there instantChance completes it at once and startChance arms it,
     * both rolled on one draw.
     */
    public record Chain(String result, int points, double instantChance, double startChance) {}

    /** Every key is read without a fallback, so points_per_hit and each chain must be complete. */
    public static QuestsSpec fromJson(JsonNode root) {
        JsonNode p = root.get("points_per_hit");
        PointsPerHit pph = new PointsPerHit(p.get("health_per_point").asDouble(),
                p.get("min").asInt(), p.get("max").asInt());

        Map<String, Chain> chains = new LinkedHashMap<>();
        JsonNode c = root.get("chains");
        for (String id : c.dataKeys()) {
            JsonNode n = c.get(id);
            chains.put(id, new Chain(n.get("result").asString(), n.get("points").asInt(),
                    n.get("instant_chance").asDouble(), n.get("start_chance").asDouble()));
        }
        return new QuestsSpec(pph, Collections.unmodifiableMap(chains));
    }

    public Chain chain(String id) {
        Chain ch = chains.get(id);
        if (ch == null) {
            throw new IllegalArgumentException("unknown quest chain " + id);
        }
        return ch;
    }
}
