/*
 * Turns the parsed parkour configuration tree into immutable records. fromJson reads the "shared"
 * object into one Shared record of nested tuning groups and the "grippers" object into one Gripper
 * per key; callers then look a gripper up by id through gripper. Most shared keys are read with no
 * fallback argument, while the titan-run keys, the elytra-gust keys and two aqua bubble keys pass
 * explicit fallbacks. The optional elytra_gust section is tested with has before reading, but
 * titan_run is read without that test. The gripper map is frozen with Map.copyOf, so the record
 * holds an unmodifiable map.
 */
package media.kitchen.rules.spec;

import java.util.LinkedHashMap;
import java.util.Map;

import media.kitchen.rules.json.JsonNode;

/**
 * The parkour gear as data: the mechanics numbers shared by the gear families
 * plus one entry per gripper (cooldown, charge, uses and the rest).
 */
public record ParkourSpec(Shared shared, Map<String, Gripper> grippers) {

    /**
     * Constructor arguments are positional, and many neighbouring components share a type (int,
     * double, String). fromJson must therefore pass them in exactly this order, because swapping
     * two doubles would still compile.
     */
    public record Shared(
            int readyTicks, int wallRunTicks, int durabilityPerLeap,
            double fallReductionPerTick, double fallReductionMin,
            String repairItem, String tier, double attackSpeedOffset,
            Leap leap, WallLeap wallLeap, WallRun wallRun, Aqua aqua,
            TitanRun titanRun, ElytraGust elytraGust) {}

    /** Wall-run tuning: duration, speed limits, gravity scale, the kick off the wall and the camera lean. */
    public record TitanRun(
            boolean enabled, int maxTicks, double minSpeed, double gravityScale,
            double entryLift, double speedBoost, double maxSpeed,
            double stick, double sinkPerTick, double kickAway, double kickUp, double kickForward,
            double cameraRollDeg, int cooldownTicks, double sideDotMax) {}

    /**
     * Reads every titan_run key with an inline fallback; for example, max_ticks falls back to 45
     * and cooldown_ticks to 6. The node arrives without a has check, unlike the elytra_gust
     * section handled by elytraGust.
     */
    private static TitanRun titanRun(JsonNode n) {
        return new TitanRun(
                n.get("enabled").asBoolean(true), n.get("max_ticks").asInt(45),
                n.get("min_speed").asDouble(0.12), n.get("gravity_scale").asDouble(0.25),
                n.get("entry_lift").asDouble(0.10), n.get("speed_boost").asDouble(1.04),
                n.get("max_speed").asDouble(0.55),
                n.get("stick").asDouble(0.05), n.get("sink_per_tick").asDouble(0.006),
                n.get("kick_away").asDouble(0.45), n.get("kick_up").asDouble(0.50),
                n.get("kick_forward").asDouble(0.30),
                n.get("camera_roll_deg").asDouble(16.0), n.get("cooldown_ticks").asInt(6),
                n.get("side_dot_max").asDouble(0.60));
    }

    /** A periodic gust while gliding: first delay, interval, boost length, push per tick, speed cap and sound. */
    public record ElytraGust(
            boolean enabled, int firstDelayTicks, int everyTicks, int boostTicks,
            double forwardPerTick, double liftPerTick,
            double maxSpeed, String sound, double soundVolume) {
        /**
         * Serves both as the whole result when the section is absent and as the per-key fallback
         * source when it is present. Changing a value here therefore changes both paths.
         */
        public static final ElytraGust DEFAULT = new ElytraGust(true, 20, 40, 8,
                0.060, 0.015, 1.5, "minecraft:entity.ender_dragon.flap", 0.6);
    }

    // The section is optional; without it the built-in defaults apply.
    private static ElytraGust elytraGust(JsonNode s) {
        ElytraGust d = ElytraGust.DEFAULT;
        // When the section is absent, the shared DEFAULT instance is returned rather than a newly
        // built record.
        if (!s.has("elytra_gust")) return d;
        JsonNode n = s.get("elytra_gust");
        // When the section is present, each missing key falls back to the matching DEFAULT
        // component. A section giving only every_ticks 60 yields first delay 20, interval 60,
        // boost 8 and the remaining DEFAULT values.
        return new ElytraGust(
                n.get("enabled").asBoolean(d.enabled()),
                n.get("first_delay_ticks").asInt(d.firstDelayTicks()),
                n.get("every_ticks").asInt(d.everyTicks()),
                n.get("boost_ticks").asInt(d.boostTicks()),
                n.get("forward_per_tick").asDouble(d.forwardPerTick()),
                n.get("lift_per_tick").asDouble(d.liftPerTick()),
                n.get("max_speed").asDouble(d.maxSpeed()),
                n.get("sound").asString(d.sound()),
                n.get("sound_volume").asDouble(d.soundVolume()));
    }

    public record Leap(double xzFactor, double yBase, double yPitchFactor, double elytraGroundYBase) {}

    public record WallLeap(double xzFactor, double yBase, double yPitchFactor,
                           double floatPerTick, int minWalls, double slowSpeed) {}

    /**
     * wallTimeCost is read from the wall_run node itself, beside the two direction-specific groups
     * rather than inside facing_wall or sideways.
     */
    public record WallRun(FacingWall facing, Sideways sideways, int wallTimeCost) {}

    public record FacingWall(double slowSpeed, double liftSlow, double liftFast,
                             double sneakDamping, double sneakStopBelowY,
                             double capY, double capPull) {}

    public record Sideways(double slowSpeed, double liftSlow, double liftFast, double sneakLift) {}

    public record Aqua(double leapXzFactor, double leapYFactor, int dashTicks,
                       double dashXzFactor, double dashYFactor, int airRefillPerStep,
                       int airRefillSteps, boolean damageImmuneInWater,
                       int airRefillPeriod, int dashBubbles, int dashBubblesPerTick) {}

    /**
     * Holds one gripper's numbers; id repeats the map key the gripper is stored under.
     */
    public record Gripper(String id, double xz, double y, int cooldown, int wallLeap,
                          int charge, int uses, boolean elytraFlyer, boolean aqua,
                          int durability, double attackBonus) {}

    /**
     * Resolves every nested node up front and then builds Shared in a single constructor call. The
     * nodes l, wl, wr, fw, sw and aq are used only for that call.
     */
    public static ParkourSpec fromJson(JsonNode root) {
        JsonNode s = root.get("shared");
        JsonNode l = s.get("leap");
        JsonNode wl = s.get("wall_leap");
        JsonNode wr = s.get("wall_run");
        JsonNode fw = wr.get("facing_wall");
        JsonNode sw = wr.get("sideways");
        JsonNode aq = s.get("aqua");
        // JSON keys and record components are not named alike everywhere.
        // fall_distance_reduction_per_tick feeds fallReductionPerTick, and
        // elytra_flyer_ground_y_base feeds elytraGroundYBase.
        Shared shared = new Shared(
                s.get("ready_ticks").asInt(), s.get("wall_run_ticks").asInt(),
                s.get("durability_per_leap").asInt(),
                s.get("fall_distance_reduction_per_tick").asDouble(),
                s.get("fall_distance_reduction_min").asDouble(),
                s.get("repair_item").asString(), s.get("tier").asString(),
                s.get("attack_speed_offset").asDouble(),
                new Leap(l.get("xz_factor").asDouble(), l.get("y_base").asDouble(),
                        l.get("y_pitch_factor").asDouble(),
                        l.get("elytra_flyer_ground_y_base").asDouble()),
                new WallLeap(wl.get("xz_factor").asDouble(), wl.get("y_base").asDouble(),
                        wl.get("y_pitch_factor").asDouble(), wl.get("float_per_tick").asDouble(),
                        wl.get("min_walls").asInt(), wl.get("slow_speed").asDouble()),
                new WallRun(
                        new FacingWall(fw.get("slow_speed").asDouble(), fw.get("lift_slow").asDouble(),
                                fw.get("lift_fast").asDouble(), fw.get("sneak_damping").asDouble(),
                                fw.get("sneak_stop_below_y").asDouble(), fw.get("cap_y").asDouble(),
                                fw.get("cap_pull").asDouble()),
                        new Sideways(sw.get("slow_speed").asDouble(), sw.get("lift_slow").asDouble(),
                                sw.get("lift_fast").asDouble(), sw.get("sneak_lift").asDouble()),
                        wr.get("wall_time_cost").asInt()),
                new Aqua(aq.get("leap_xz_factor").asDouble(), aq.get("leap_y_factor").asDouble(),
                        aq.get("dash_ticks").asInt(), aq.get("dash_xz_factor").asDouble(),
                        aq.get("dash_y_factor").asDouble(), aq.get("air_refill_per_step").asInt(),
                        aq.get("air_refill_steps").asInt(),
                        aq.get("damage_immune_in_water").asBoolean(),
                        aq.get("air_refill_period").asInt(),
                        aq.get("dash_bubbles").asInt(24),
                        aq.get("dash_bubbles_per_tick").asInt(4)),
                titanRun(s.get("titan_run")), elytraGust(s));

        Map<String, Gripper> grippers = new LinkedHashMap<>();
        JsonNode g = root.get("grippers");
        // Walks the keys that dataKeys returns, putting one Gripper per key, so insertion into the
        // LinkedHashMap follows that order.
        for (String id : g.dataKeys()) {
            JsonNode n = g.get(id);
            grippers.put(id, new Gripper(id, n.get("xz").asDouble(), n.get("y").asDouble(),
                    n.get("cooldown").asInt(), n.get("wall_leap").asInt(), n.get("charge").asInt(),
                    n.get("uses").asInt(), n.get("elytra_flyer").asBoolean(),
                    n.get("aqua").asBoolean(), n.get("durability").asInt(),
                    n.get("attack_bonus").asDouble()));
        }
        // Map.copyOf yields an unmodifiable map whose iteration order is unspecified, so the key
        // order collected above is not carried into the record.
        return new ParkourSpec(shared, Map.copyOf(grippers));
    }

    public Gripper gripper(String id) {
        Gripper g = grippers.get(id);
        // An unknown id fails at once with IllegalArgumentException instead of returning null, so
        // callers need no null check on the result.
        if (g == null) throw new IllegalArgumentException("unknown gripper " + id);
        return g;
    }
}
