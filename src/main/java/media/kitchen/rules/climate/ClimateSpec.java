package media.kitchen.rules.climate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.spec.SpecSource;

/**
 * The exposure model, loaded from {@code climate/climate.json}: how a biome, height, depth and
 * nearby heat sources give an ambient °C, how wind, wetness, fire and clothing turn that into a
 * felt °C, how fast the body follows it, and how the body's temperature maps to comfort, a health
 * drain and named stages. The {@code minecraft} section holds what only the game side reads.
 *
 * <p>Unlike the {@code kpc/*.json} files, this file spells its keys in camelCase. Every key is
 * required except a zone's or stage's {@code placeholder} (false) and a stage's {@code effects}
 * (none).
 */
public record ClimateSpec(
        boolean enabledByDefault,
        Minecraft minecraft,
        Ambient ambient,
        Conditions conditions,
        Felt felt,
        Body body,
        Comfort comfort,
        Drain drain,
        List<Zone> zones,
        List<Stage> stages) {

    /**
     * Game-side settings: the sample interval, the wind strength per weather (0..1), the warning
     * interval, the damage-type ids for cold and heat, and the user config file (relative to the
     * config dir) with the environment variable that overrides it.
     */
    public record Minecraft(int tickIntervalTicks, double windClear, double windRain, double windThunder,
            int warnEveryTicks, String coldDamageType, String heatDamageType,
            String configFile, String configEnv) {
    }

    /** A block that warms the air around it: {@code intensityC} at the block, none at {@code radius}. */
    public record HeatSource(double intensityC, double radius) {
    }

    /**
     * Ambient air: biome temperatures from {@code biomeTempCold} to {@code biomeTempHot} span
     * {@code coldC} to {@code hotC}; above {@code seaLevel} the air cools by {@code lapsePerBlock}
     * of that span per block. Heat sources are keyed by block id and scanned over a cube of
     * {@code scanRadius}; their summed warmth counts up to {@code heatCapC}.
     */
    public record Ambient(double biomeTempCold, double biomeTempHot, double coldC, double hotC,
            int seaLevel, double lapsePerBlock, int scanRadius, double heatCapC,
            Map<String, HeatSource> heatSources) {
    }

    /**
     * Exposure inputs: {@code shelterProbe} rows are probed for a roof, shelter keeps
     * {@code shelterWindFactor} of the wind, rain on an unsheltered player wets to {@code rainWet}
     * (water wets fully), {@code fireFullC} of nearby heat counts as fully by a fire, and
     * {@code armorFull} armor points count as fully clothed.
     */
    public record Conditions(int shelterProbe, double shelterWindFactor, double rainWet,
            double fireFullC, double armorFull) {
    }

    /** °C taken off by full wind and full wetness, and added by full clothing. */
    public record Felt(double windChillC, double wetChillC, double clothingC) {
    }

    /** The body closes about 63% of its gap to the felt temperature every {@code tauSeconds}. */
    public record Body(double tauSeconds) {
    }

    /**
     * A body between {@code lowC} and {@code highC} is comfortable (0); below, comfort falls by 1
     * per {@code coldSpanC}, above it rises by 1 per {@code hotSpanC}.
     */
    public record Comfort(double lowC, double highC, double coldSpanC, double hotSpanC) {
    }

    /**
     * A comfort beyond {@code warnAbove} either way warns; beyond {@code drainAbove} health drains
     * at {@code perSecondPerUnit} per unit past it, at most {@code maxPerSecond}.
     */
    public record Drain(double warnAbove, double drainAbove, double perSecondPerUnit, double maxPerSecond) {
    }

    /** A depth band starting {@code minDepth} blocks below sea level that shifts the air. */
    public record Zone(int minDepth, double airOffsetC, boolean placeholder) {
    }

    /**
     * A named comfort stage. A negative {@code threshold} is a cold stage, met at or below it; a
     * positive one a hot stage, met at or above it. {@code effects} are status-effect ids.
     */
    public record Stage(String id, double threshold, boolean placeholder, List<String> effects) {
    }

    /** Reads and decodes {@code climate/climate.json} from the spec source. */
    public static ClimateSpec load(SpecSource src) {
        return fromJson(Json.parse(src.read("climate/climate.json")));
    }

    private static ClimateSpec fromJson(JsonNode root) {
        JsonNode m = root.get("minecraft");
        JsonNode a = root.get("ambient");
        JsonNode c = root.get("conditions");
        JsonNode f = root.get("felt");
        JsonNode co = root.get("comfort");
        JsonNode d = root.get("drain");

        // Heat sources are keyed by block id in namespace:path form.
        Map<String, HeatSource> heat = new LinkedHashMap<>();
        JsonNode hs = a.get("heatSources");
        for (String id : hs.dataKeys()) {
            heat.put(id, new HeatSource(hs.get(id).get("intensityC").asDouble(), hs.get(id).get("radius").asDouble()));
        }
        List<Zone> zones = new ArrayList<>();
        for (JsonNode z : root.get("zones").list()) {
            zones.add(new Zone(z.get("minDepth").asInt(), z.get("airOffsetC").asDouble(),
                    z.get("placeholder").asBoolean(false)));
        }
        List<Stage> stages = new ArrayList<>();
        for (JsonNode s : root.get("stages").list()) {
            stages.add(new Stage(s.get("id").asString(), s.get("threshold").asDouble(),
                    s.get("placeholder").asBoolean(false), s.get("effects").asStringList()));
        }
        return new ClimateSpec(root.get("enabledByDefault").asBoolean(),
                new Minecraft(m.get("tickIntervalTicks").asInt(), m.get("windClear").asDouble(),
                        m.get("windRain").asDouble(), m.get("windThunder").asDouble(),
                        m.get("warnEveryTicks").asInt(), m.get("coldDamageType").asString(),
                        m.get("heatDamageType").asString(), m.get("configFile").asString(),
                        m.get("configEnv").asString()),
                new Ambient(a.get("biomeTempCold").asDouble(), a.get("biomeTempHot").asDouble(),
                        a.get("coldC").asDouble(), a.get("hotC").asDouble(), a.get("seaLevel").asInt(),
                        a.get("lapsePerBlock").asDouble(), a.get("scanRadius").asInt(),
                        a.get("heatCapC").asDouble(), Map.copyOf(heat)),
                new Conditions(c.get("shelterProbe").asInt(), c.get("shelterWindFactor").asDouble(),
                        c.get("rainWet").asDouble(), c.get("fireFullC").asDouble(), c.get("armorFull").asDouble()),
                new Felt(f.get("windChillC").asDouble(), f.get("wetChillC").asDouble(), f.get("clothingC").asDouble()),
                new Body(root.get("body").get("tauSeconds").asDouble()),
                new Comfort(co.get("lowC").asDouble(), co.get("highC").asDouble(),
                        co.get("coldSpanC").asDouble(), co.get("hotSpanC").asDouble()),
                new Drain(d.get("warnAbove").asDouble(), d.get("drainAbove").asDouble(),
                        d.get("perSecondPerUnit").asDouble(), d.get("maxPerSecond").asDouble()),
                List.copyOf(zones), List.copyOf(stages));
    }
}
