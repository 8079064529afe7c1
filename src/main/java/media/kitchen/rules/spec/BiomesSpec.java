/*
 * Parses the biome config into two parts, each placed on its own grid: regional kinds, which carry
 * a weight and a block-id remap, and cave kinds, which are bounded by a temperature and humidity
 * box. The grid's cell size fallback is 1024 for regions and 512 for caves. All lists and maps are
 * stored as unmodifiable copies.
 */
package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;

/** Regional biomes + caves + vanilla redirects. */
public record BiomesSpec(
        boolean enabled,
        Regions regions,
        Caves caves) {

    public record Grid(int cellBlocks, double jitter, double warpBlocks, double warpScaleBlocks) {
    }

    public record Kind(String id, double weight, Map<String, String> remap) {
    }

    public record Regions(Grid grid, List<Kind> kinds) {
        /**
         * Sums the weights with negatives clamped to zero. For example, weights 2, -1 and 3 give
         * 5, and an empty kinds list gives 0.
         */
        public double totalWeight() {
            double t = 0;
            for (Kind k : kinds) t += Math.max(0, k.weight());
            return t;
        }
    }

    public record CaveKind(String id, double minTemperature, double maxTemperature,
            double minHumidity, double maxHumidity) {
        /**
         * All four bounds are inclusive. With the fallback range of -2 to 2, t = 2.0 and h = -2.0
         * still fit.
         */
        public boolean fits(double t, double h) {
            return t >= minTemperature && t <= maxTemperature
                    && h >= minHumidity && h <= maxHumidity;
        }
    }

    public record Caves(Grid grid, double regionChance, double minDepth, double maxDepth,
            List<String> remapVanilla, List<CaveKind> kinds) {
    }

    public static BiomesSpec fromJson(JsonNode root) {
        boolean enabled = root.get("enabled").asBoolean(true);

        JsonNode r = root.get("regions");
        List<Kind> kinds = new ArrayList<>();
        JsonNode ks = r.get("kinds");
        // Each key under kinds becomes a Kind id, and weight falls back to 1.0.
        for (String id : ks.dataKeys()) {
            JsonNode k = ks.get(id);
            Map<String, String> remap = new LinkedHashMap<>();
            JsonNode m = k.get("remap");
            for (String from : m.dataKeys()) {
                remap.put(from, m.get(from).asString());
            }
            // Map.copyOf returns an unmodifiable map with unspecified iteration order, so the
            // stored remap does not keep the key order gathered in the LinkedHashMap.
            kinds.add(new Kind(id, k.get("weight").asDouble(1.0), Map.copyOf(remap)));
        }
        Regions regions = new Regions(grid(r, 1024), List.copyOf(kinds));

        JsonNode c = root.get("caves");
        List<CaveKind> caveKinds = new ArrayList<>();
        for (JsonNode k : c.get("kinds").list()) {
            caveKinds.add(new CaveKind(k.get("id").asString(),
                    k.get("min_temperature").asDouble(-2.0),
                    k.get("max_temperature").asDouble(2.0),
                    k.get("min_humidity").asDouble(-2.0),
                    k.get("max_humidity").asDouble(2.0)));
        }
        // region_chance falls back to 0.4 and the depth range to 0.4 through 1.05. remap_vanilla
        // is frozen with List.copyOf.
        Caves caves = new Caves(grid(c, 512), c.get("region_chance").asDouble(0.4),
                c.get("min_depth").asDouble(0.4), c.get("max_depth").asDouble(1.05),
                List.copyOf(c.get("remap_vanilla").asStringList()), List.copyOf(caveKinds));

        return new BiomesSpec(enabled, regions, caves);
    }

    /**
     * Shared by regions and caves, with only the cell size fallback supplied by the caller. jitter
     * falls back to 0.4, warp_blocks to 0 and warp_scale_blocks to 256.
     */
    private static Grid grid(JsonNode n, int defaultCell) {
        return new Grid(n.get("cell_blocks").asInt(defaultCell), n.get("jitter").asDouble(0.4),
                n.get("warp_blocks").asDouble(0.0), n.get("warp_scale_blocks").asDouble(256.0));
    }
}
