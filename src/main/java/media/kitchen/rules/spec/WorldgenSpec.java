package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.json.JsonNode;

/** World generation as data: the ore features added to biomes. */
public record WorldgenSpec(List<Ore> ores) {

    /**
     * id is the path of a placed feature in the kitchenparkour namespace; biomesTag is a full
     * biome tag id (ns:path) naming the biomes that get it.
     */
    public record Ore(String id, String biomesTag) {}

    public static WorldgenSpec fromJson(JsonNode root) {
        List<Ore> ores = new ArrayList<>();
        // Both keys are required; ores are added in list order.
        for (JsonNode n : root.get("ores").list()) {
            ores.add(new Ore(n.get("id").asString(), n.get("biomes_tag").asString()));
        }
        return new WorldgenSpec(List.copyOf(ores));
    }
}
