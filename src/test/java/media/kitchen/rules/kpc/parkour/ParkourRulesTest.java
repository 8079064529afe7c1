/*
 * Checks the grippers defined in parkour.json through ParkourRules, which reads the shared section
 * and the chosen gripper's section and keeps progress in a mutable ParkourState. Calls to tick and
 * use on the same state carry readiness, wall charge and the dash counter from one call to the
 * next, so their order matters. A test that only wants to look at an outcome runs use on st.copy()
 * to leave the real state as it was. Every impulse is checked for a look along NORTH, that is -z.
 */
package media.kitchen.rules.kpc.parkour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.rules.core.Facing;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.parkour.ParkourRules.LeapKind;
import media.kitchen.rules.kpc.parkour.ParkourRules.LeapSituation;
import media.kitchen.rules.kpc.parkour.ParkourRules.TickEffects;
import media.kitchen.rules.kpc.parkour.ParkourRules.TickSituation;
import media.kitchen.rules.kpc.parkour.ParkourRules.UseOutcome;
import media.kitchen.rules.kpc.parkour.ParkourRules.WallScan;
import media.kitchen.rules.spec.ParkourSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** The gripper leaps, wall charge and aqua dash, on the shipped parkour.json. */
class ParkourRulesTest {

    private static final ParkourSpec SPEC = ParkourSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(ParkourRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/parkour.json")));
    private static final ParkourSpec.Shared SHARED = SPEC.shared();
    private static final Vec3 NORTH = new Vec3(0, 0, -1);

    /**
     * A use situation looking north, with the three false flags and the final 300 held fixed in
     * every test.
     */
    private static LeapSituation leap(boolean onGround, boolean inWater, WallScan walls, int air) {
        return new LeapSituation(NORTH, onGround, inWater, false, false, false, walls, air, 300);
    }

    /**
     * A tick situation for mid-air ticks looking north; only the wall scan and the velocity vary.
     */
    private static TickSituation airTick(WallScan walls, Vec3 velocity) {
        return new TickSituation(true, false, false, false, false, false, NORTH, Facing.NORTH,
                velocity, 0, walls);
    }

    @Test
    void selectedGripperChimesAfterReadyTicksThenLeapsFromTheAir() {
        ParkourSpec.Gripper g = SPEC.gripper("parkour_gripper");
        ParkourState st = new ParkourState(SHARED, g);
        // On a fresh state, before any ready ticks have run, using the gripper fails.
        assertSame(UseOutcome.FAILED, ParkourRules.use(SHARED, g, st, leap(false, false, null, 300)));
        int chimeTick = -1;
        // chimeTick keeps the last tick that chimed, so a result of 20 shows that no later tick in
        // the loop chimed.
        for (int t = 1; t <= 20; t++) {
            if (ParkourRules.tick(SHARED, g, st, airTick(null, Vec3.ZERO)).readyChime()) chimeTick = t;
        }
        assertEquals(20, chimeTick);

        UseOutcome out = ParkourRules.use(SHARED, g, st, leap(false, false, null, 300));
        // xz 1.0 * leap 0.8 along the look; y 1.0 * base 0.5 with a level look.
        assertEquals(LeapKind.AIR, out.kind());
        assertEquals(0.5, out.impulse().dy(), 1e-9);
        assertEquals(-0.8, out.impulse().dz(), 1e-9);
        // The leap puts the item on a 10-tick cooldown and counts one use on the state.
        assertEquals(10, out.itemCooldown());
        assertEquals(1, st.uses);
    }

    @Test
    void onlyTheElytraGripperLeapsFromTheGround() {
        ParkourSpec.Gripper plain = SPEC.gripper("parkour_gripper");
        ParkourState st = new ParkourState(SHARED, plain);
        // Clearing ready lets use run without the 20 warm-up ticks, so only the ground check
        // decides the outcome.
        st.ready = 0;
        // On the ground the plain gripper returns NOTHING rather than FAILED.
        assertSame(UseOutcome.NOTHING, ParkourRules.use(SHARED, plain, st, leap(true, false, null, 300)));

        ParkourSpec.Gripper wings = SPEC.gripper("gods_wings");
        ParkourState ws = new ParkourState(SHARED, wings);
        ws.ready = 0;
        UseOutcome out = ParkourRules.use(SHARED, wings, ws, leap(true, false, null, 300));
        // y 1.2 * elytra ground base 1.2.
        assertEquals(LeapKind.GROUND, out.kind());
        assertEquals(1.44, out.impulse().dy(), 1e-9);
        // The forward part is 1.3 * 0.8 along -z.
        assertEquals(-1.3 * 0.8, out.impulse().dz(), 1e-9);
    }

    @Test
    void slowWallContactRunsTheChargeDownToAWallLeap() {
        ParkourSpec.Gripper g = SPEC.gripper("parkour_gripper");
        ParkourState st = new ParkourState(SHARED, g);
        st.ready = 0;
        // A wall scan facing north, with a slow downward slide of 0.1 per tick.
        WallScan wall = new WallScan(2, Facing.NORTH);
        Vec3 sliding = new Vec3(0, -0.1, 0);

        TickEffects first = ParkourRules.tick(SHARED, g, st, airTick(wall, sliding));
        // Facing the wall, slower than 0.2: -0.1 + lift_slow 0.12.
        assertEquals(0.02, first.setY(), 1e-9);
        // Runs on a copy so the real state keeps its charge; while charge remains, the gripper
        // gives only an air leap.
        UseOutcome early = ParkourRules.use(SHARED, g, st.copy(), leap(false, false, wall, 300));
        assertEquals(LeapKind.AIR, early.kind());

        for (int i = 0; i < 3; i++) ParkourRules.tick(SHARED, g, st, airTick(wall, sliding));
        // Four ticks in all drain the charge to 0.
        assertEquals(0, st.charge);
        // Four ticks at cost 2 with a refill of 1 each.
        assertEquals(56, st.wallTime);
        // With the charge spent, use gives a wall leap of 0.6 up and 0.9 along -z, and sets
        // wallLeap to 10.
        UseOutcome out = ParkourRules.use(SHARED, g, st, leap(false, false, wall, 300));
        assertEquals(LeapKind.WALL, out.kind());
        assertEquals(0.6, out.impulse().dy(), 1e-9);
        assertEquals(-0.9, out.impulse().dz(), 1e-9);
        assertEquals(10, st.wallLeap);
    }

    @Test
    void blueFinsDashInWaterRefillAirAndCostDurability() {
        ParkourSpec.Gripper fins = SPEC.gripper("blue_fins");
        ParkourState st = new ParkourState(SHARED, fins);
        st.ready = 0;
        // In water with air at 250, the fins dash instead of leaping.
        UseOutcome out = ParkourRules.use(SHARED, fins, st, leap(false, true, null, 250));
        assertEquals(LeapKind.AQUA, out.kind());
        assertEquals(-1.2, out.impulse().dz(), 1e-9);
        // One step of 30 fits under 300; the second would reach 310.
        assertEquals(30, out.airRefill());
        assertEquals(1, out.itemDamage());
        // The dash sets the dash counter to 10 and costs 1 durability.
        assertEquals(10, st.dash);

        // A tick with the fifth flag set adds -0.08 along z and gives 4 bubbles while the dash
        // runs.
        TickEffects dash = ParkourRules.tick(SHARED, fins, st, new TickSituation(true, false, false, false,
                true, false, NORTH, Facing.NORTH, Vec3.ZERO, 0, null));
        assertEquals(-0.08, dash.add().dz(), 1e-9);
        assertEquals(4, dash.bubbles());

        assertTrue(ParkourRules.aquaCancelsDamage(SHARED, fins, true, true));
        // Only the fourth value differs between these two calls, so 40 is the highest value that
        // still refills air.
        assertTrue(ParkourRules.aquaRefillsAir(SHARED, fins, true, true, 40, 100, 300));
        assertFalse(ParkourRules.aquaRefillsAir(SHARED, fins, true, true, 41, 100, 300));
    }
}
