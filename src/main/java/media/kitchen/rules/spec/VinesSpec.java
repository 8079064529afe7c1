/*
 * Parses a recipe's vines JSON into an immutable configuration that groups rope physics, grab and
 * climb tuning, rendering, simulation radius and wind. fromJson reads mostly flat top-level keys
 * and builds the nested Grab and Render records and the rope and wind parameter records before
 * assembling the outer record. Rope and wind defaults come from the DEFAULT instances in VineRules
 * and WindRules, while the remaining defaults are literals written in fromJson.
 */
package media.kitchen.rules.spec;

import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.kpc.world.VineRules;
import media.kitchen.rules.kpc.world.WindRules;

/**
 * Immutable, recipe-driven configuration for the vine subsystem: rope
 * physics, wind, grabbing/climbing, jumping, and rendering.
 *
 * <p>Every value has a default so recipes can stay minimal.
 */
public record VinesSpec(
    boolean enabled,
    // ---- Rope ----
    int lengthMin, int lengthMax,
    int minClearance, int maxVinesPerTree, double treeRadius,
    VineRules.Params rope,
    // ---- Grab / climb / jump ----
    Grab grab,
    // ---- Rendering ----
    Render render,
    // ---- Sim budget ----
    int simRadius,
    /** Default true. */
    boolean antiFlyKick,
    /** Wind parameters. */
    WindRules.Params wind) {

    /**
     * Tuning for grabbing, climbing, pumping and jumping off a vine; the two grace fields are
     * whole tick counts and the rest are doubles.
     */
    public record Grab(double reach, double tolerance,
                       double handHeight,
                       double handForward,
                       double climbSpeed, double climbPitchDeg, double pumpForce,
                       double jumpImpulseUp, double jumpImpulseAlong, double jumpImpulseLook,
                       int regrabGraceTicks, int fallGraceTicks) {}

    /**
     * Rendering settings, with defaults of a leaf every 3, a strand width of 0.24 and a leaf size
     * of 0.55.
     */
    public record Render(int leafEvery, double strandWidth, double leafSize) {}

    /**
     * Parse a {@code vines} spec from a recipe JSON node. Missing keys fall
     * back to {@link VineRules.Params#DEFAULT} and fixed defaults.
     */
    public static VinesSpec fromJson(JsonNode n) {
        // Rope defaults come from VineRules.Params.DEFAULT.
        VineRules.Params d = VineRules.Params.DEFAULT;
        // Arguments are positional, so their order must match the components of VineRules.Params;
        // note that the key constraint_iterations fills the iterations component.
        VineRules.Params rope = new VineRules.Params(
            n.get("segment_length").asDouble(d.segmentLength()),
            n.get("gravity").asDouble(d.gravity()),
            n.get("damping").asDouble(d.damping()),
            n.get("hold_damping").asDouble(d.holdDamping()),
            n.get("constraint_iterations").asInt(d.iterations()),
            n.get("wind_scale").asDouble(d.windScale()),
            n.get("grip_mass_ratio").asDouble(d.gripMassRatio()),
            n.get("node_radius").asDouble(d.nodeRadius()),
            n.get("max_swing_speed").asDouble(d.maxSwingSpeed())
        );
        // Most of these arguments are doubles passed by position, so swapping two of them would
        // still compile but would feed the wrong values; regrab grace defaults to 6 ticks and fall
        // grace to 50.
        Grab grab = new Grab(
            n.get("grab_reach").asDouble(5.0),
            n.get("grab_tolerance").asDouble(0.8),
            n.get("hand_height").asDouble(1.5),
            n.get("hand_forward").asDouble(0.35),
            n.get("climb_speed").asDouble(0.08),
            n.get("climb_pitch_deg").asDouble(45.0),
            n.get("pump_force").asDouble(0.01),
            n.get("jump_impulse_up").asDouble(0.45),
            n.get("jump_impulse_along").asDouble(1.1),
            n.get("jump_impulse_look").asDouble(0.12),
            n.get("regrab_grace_ticks").asInt(6),
            n.get("fall_grace_ticks").asInt(50)
        );
        Render render = new Render(
            n.get("leaf_every").asInt(3),
            n.get("strand_width").asDouble(0.24),
            n.get("leaf_size").asDouble(0.55)
        );
        // Wind defaults come from WindRules.Params.DEFAULT.
        WindRules.Params w = WindRules.Params.DEFAULT;
        // Wind keys are read from a nested wind object, unlike every other key, which sits
        // directly on n.
        JsonNode pn = n.get("wind");
        // Each wind field falls back to the matching value in WindRules.Params.DEFAULT.
        WindRules.Params wind = new WindRules.Params(
            pn.get("base_speed").asDouble(w.baseSpeed()),
            pn.get("gust_speed").asDouble(w.gustSpeed()),
            pn.get("gust_scale_blocks").asDouble(w.gustScaleBlocks()),
            pn.get("gust_period_ticks").asDouble(w.gustPeriodTicks()),
            pn.get("drift_period_ticks").asDouble(w.driftPeriodTicks()),
            pn.get("rain_mul").asDouble(w.rainMul()),
            pn.get("thunder_mul").asDouble(w.thunderMul()),
            pn.get("altitude_y0").asDouble(w.altitudeY0()),
            pn.get("altitude_y1").asDouble(w.altitudeY1()),
            pn.get("altitude_mul").asDouble(w.altitudeMul()),
            pn.get("upward").asDouble(w.upward())
        );
        // With no keys set, this yields enabled vines of length 4 to 12, at most 6 per tree within
        // radius 7.0, simulated within 48, with anti-fly-kick on.
        return new VinesSpec(
            n.get("enabled").asBoolean(true),
            n.get("length_min").asInt(4), n.get("length_max").asInt(12),
            n.get("min_clearance").asInt(3), n.get("max_vines_per_tree").asInt(6),
            n.get("tree_radius").asDouble(7.0),
            rope,
            grab,
            render,
            n.get("sim_radius").asInt(48),
            n.get("anti_fly_kick").asBoolean(true),
            wind
        );
    }
}
