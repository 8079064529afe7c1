package media.kitchen.rules.spec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;

/**
 * The mod's registry content as data: every block, item, creative tab and sound event. Keys are
 * bare ids without a namespace, and every map keeps the order of the file, so registration
 * follows it.
 */
public record ContentSpec(
        Map<String, Block> blocks,
        Map<String, Item> items,
        Map<String, Tab> tabs,
        Map<String, Sound> sounds) {

    /**
     * copyOf names a registered block whose settings are copied whole; hardness, resistance and
     * sound are then ignored. sound is "metal", "glass" or anything else for stone, and may be
     * null. chargeable is null for a block that never charges.
     */
    public record Block(String id, String copyOf, float hardness, float resistance, String sound,
                        String tab, Chargeable chargeable) {}

    /**
     * A block that turns into chargesTo (a namespaced block id) after chargeTicks counting ticks
     * under sunlight between lightMin and lightMax inclusive, with a tick sound every soundEvery
     * ticks.
     */
    public record Chargeable(String chargesTo, int lightMin, int lightMax, int chargeTicks,
                             int soundEvery, float volumeTick, float volumeDone) {}

    /**
     * kind picks the item class; ref is the id in the spec that kind reads (a gripper, token type,
     * armor material, area pick, summons blade, quest chain, bending item or mob) and is null for
     * kinds without one. stackSize is read only by "plain", slot only by "armor".
     */
    public record Item(String id, String kind, String ref, int stackSize, String slot, String tab) {}

    /** icon is a namespaced item id; its path names a content item or block. */
    public record Tab(String id, String icon) {}

    /** A sound event, registered as kitchenparkour:id. */
    public record Sound(String id) {}

    public static ContentSpec fromJson(JsonNode root) {
        Map<String, Block> blocks = new LinkedHashMap<>();
        JsonNode bs = root.get("blocks");
        for (String id : bs.dataKeys()) {
            JsonNode n = bs.get(id);
            String copyOf = n.get("copy_of").asString(null);
            // A copied block takes its strength from the base, so only a block of its own must
            // give hardness and resistance.
            float hardness = (float) (copyOf == null ? n.get("hardness").asDouble() : n.get("hardness").asDouble(0.0));
            float resistance = (float) (copyOf == null ? n.get("resistance").asDouble() : n.get("resistance").asDouble(0.0));
            Chargeable ch = null;
            if (n.has("chargeable")) {
                // Every chargeable key is required once the section is present.
                JsonNode c = n.get("chargeable");
                ch = new Chargeable(c.get("charges_to").asString(), c.get("light_min").asInt(),
                        c.get("light_max").asInt(), c.get("charge_ticks").asInt(), c.get("sound_every").asInt(),
                        (float) c.get("volume_tick").asDouble(), (float) c.get("volume_done").asDouble());
            }
            blocks.put(id, new Block(id, copyOf, hardness, resistance, n.get("sound").asString(null),
                    n.get("tab").asString(), ch));
        }

        Map<String, Item> items = new LinkedHashMap<>();
        JsonNode is = root.get("items");
        for (String id : is.dataKeys()) {
            JsonNode n = is.get(id);
            // kind and tab are required; the rest fall back, stack size to the game's usual 64.
            items.put(id, new Item(id, n.get("kind").asString(), n.get("ref").asString(null),
                    n.get("stack_size").asInt(64), n.get("slot").asString(null), n.get("tab").asString()));
        }

        Map<String, Tab> tabs = new LinkedHashMap<>();
        JsonNode ts = root.get("tabs");
        for (String id : ts.dataKeys()) {
            tabs.put(id, new Tab(id, ts.get(id).get("icon").asString()));
        }

        Map<String, Sound> sounds = new LinkedHashMap<>();
        for (String id : root.get("sounds").dataKeys()) {
            sounds.put(id, new Sound(id));
        }
        // Unmodifiable views keep the file order, unlike Map.copyOf.
        return new ContentSpec(Collections.unmodifiableMap(blocks), Collections.unmodifiableMap(items),
                Collections.unmodifiableMap(tabs), Collections.unmodifiableMap(sounds));
    }

    /** The items of the given kind, in spec order. */
    public List<Item> itemsOfKind(String kind) {
        List<Item> out = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.kind().equals(kind)) out.add(it);
        }
        return out;
    }
}
