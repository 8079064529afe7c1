/*
 * Loads the shipped bending spec from the classpath once and checks the fire staff's flame rules
 * against its numbers. The tests cover how far steering may turn and how fast it moves, with the
 * boost flag off and on. They also cover extension growth and retraction, the cooldown taken from
 * held time, the heat rule looked up by block id, and the chain of neck points from hand to head.
 * Each test calls static FlameRules methods with hand-built vectors, so the tests share nothing
 * but the read-only spec.
 */
package media.kitchen.rules.kpc.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.spec.BendingSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** The fire staff's flame on the shipped bending.json. */
class FlameRulesTest {

    /**
     * Runs once at class load, so a missing or unparsable bending.json fails class initialisation
     * and with it every test here.
     */
    private static final BendingSpec.FireStaff STAFF = BendingSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(FlameRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/bending.json")))
            .fireStaff();
    private static final BendingSpec.Flame FLAME = STAFF.flame();

    /**
     * Clamps the dot product of the normalised vectors to [-1, 1] before acos, since rounding can
     * push it just past 1 and acos would then give NaN; the result is in radians.
     */
    private static double angle(Vec3 a, Vec3 b) {
        return Math.acos(Math.max(-1, Math.min(1, FlameRules.dot(a.normalize(), b.normalize()))));
    }

    @Test
    void steeringTurnsTowardTheCursorNoFasterThanTheTurnCap() {
        Vec3 north = new Vec3(0, 0, 1);
        Vec3 farEast = new Vec3(100, 0, 0);
        // Heading north with the cursor far east asks for a 90 degree turn, so the heading shows
        // only the turn cap: the test expects 0.16 rad and a speed of 0.55 in one call.
        FlameRules.Steer s = FlameRules.steer(FLAME, Vec3.ZERO, north, Vec3.ZERO, farEast, 1.0, false, 0);
        assertEquals(0.16, angle(s.heading(), north), 1e-9);
        assertEquals(0.55, s.speedUsed(), 1e-9);

        // With the seventh argument true the same request turns by 0.6 rad and moves at 0.55 x
        // 1.7.
        FlameRules.Steer r = FlameRules.steer(FLAME, Vec3.ZERO, north, Vec3.ZERO, farEast, 1.0, true, 0);
        assertEquals(0.6, angle(r.heading(), north), 1e-9);
        assertEquals(0.55 * 1.7, r.speedUsed(), 1e-9);

        // Not extended yet: the ball stays within half a block of the hand.
        FlameRules.Steer held = FlameRules.steer(FLAME, Vec3.ZERO, north, Vec3.ZERO, farEast, 0.0, true, 0);
        // The small tolerance keeps a ball placed exactly at 0.5 from failing on rounding.
        assertTrue(held.pos().length() <= 0.5 + 1e-9);
    }

    @Test
    void flameGrowsOverExtendTicksAndShrinksOverRetractTicks() {
        // Together the four cases expect 0.5 after 5 ticks and a cap of 1.0 while extending, then
        // 0.5 after 4 retract ticks and 0.0 after 8.
        assertEquals(0.5, FlameRules.extension(FLAME, 5, 0), 1e-9);
        assertEquals(1.0, FlameRules.extension(FLAME, 30, 0), 1e-9);
        assertEquals(0.5, FlameRules.extension(FLAME, 30, 4), 1e-9);
        assertEquals(0.0, FlameRules.extension(FLAME, 30, 8), 1e-9);
    }

    @Test
    void cooldownFollowsHeldTimeWithAFloor() {
        // The expected cooldown equals the held ticks at 60, is 200 at the spec's maximum hold,
        // and is raised to a floor of 10 when held only 5 ticks.
        assertEquals(60, FlameRules.cooldownAfter(STAFF, 60));
        assertEquals(200, FlameRules.cooldownAfter(STAFF, STAFF.maxHoldTicks()));
        assertEquals(10, FlameRules.cooldownAfter(STAFF, 5));
    }

    @Test
    void heatRulesMeltIceAndSnowAndRarelyGlassSand() {
        // A block with no rule gives null, as stone does below, so callers must check before
        // reading to() or chance().
        BendingSpec.HeatRule ice = FlameRules.heatRule(FLAME, "minecraft:ice");
        assertEquals("minecraft:water", ice.to());
        assertEquals(0.3, ice.chance(), 1e-9);
        assertEquals("minecraft:air", FlameRules.heatRule(FLAME, "minecraft:snow").to());
        assertEquals(0.05, FlameRules.heatRule(FLAME, "minecraft:sand").chance(), 1e-9);
        assertNull(FlameRules.heatRule(FLAME, "minecraft:stone"));
    }

    @Test
    void neckRunsFromTheHandToTheHeadInSegmentsPlusOnePoints() {
        Vec3 hand = Vec3.ZERO;
        Vec3 head = new Vec3(0, 0, 20);
        // The trail list is passed head first, and the hand is passed again on its own as the
        // anchor.
        var neck = FlameRules.neck(java.util.List.of(head, hand), hand,
                FLAME.segments(), FLAME.segmentLength(), FLAME.maxLength());
        // 13 points means segments is 12: the hand at index 0, the head at index 12, and one point
        // per segment in between.
        assertEquals(13, neck.size());
        assertEquals(hand, neck.get(0));
        assertEquals(head, neck.get(12));
        // The point next to the hand is 11 segments of 0.9 back from the head.
        assertEquals(20 - 11 * 0.9, neck.get(1).z(), 1e-9);
    }
}
