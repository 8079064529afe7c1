/*
 * Loads the lightning staff from the shipped staffs.json and checks its strike rules. The tests
 * cover routing a bolt through a list of conductors under a hop limit and an aim cone, the damage
 * decay per link and the wet bonus, and when and where a blind strike lands. The route helper
 * fixes the caster at the origin aiming east, so each case varies only the conductors, link count
 * and cone.
 */
package media.kitchen.rules.kpc.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.bending.StormstrikeRules.Conductor;
import media.kitchen.rules.kpc.bending.StormstrikeRules.StrikePlan;
import media.kitchen.rules.spec.SpecSource;
import media.kitchen.rules.spec.StaffsSpec;
import org.junit.jupiter.api.Test;

/** The lightning staff's chain, damage and blind strike on the shipped staffs.json. */
class StormstrikeRulesTest {

    private static final StaffsSpec.LightningStaff LS = StaffsSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(StormstrikeRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/staffs.json")))
            .lightningStaff();
    private static final Vec3 EAST = new Vec3(1, 0, 0);

    /**
     * Converts the cone from degrees to its cosine, since route takes a cosine threshold rather
     * than an angle; the hop limit always comes from the spec.
     */
    private static StrikePlan route(List<Conductor> cs, int maxLinks, double coneDeg) {
        return StormstrikeRules.route(Vec3.ZERO, EAST, cs, maxLinks, LS.maxHop(), Math.cos(Math.toRadians(coneDeg)));
    }

    @Test
    void boltChainsThroughConductorsWithinHopAndCone() {
        List<Conductor> cs = List.of(
                new Conductor(new Vec3(5, 0, 0), 0.8, false),
                new Conductor(new Vec3(0, 0, 5), 1.0, false),   // outside the 35 degree cone
                new Conductor(new Vec3(12, 0, 1), 0.5, false),
                new Conductor(new Vec3(18, 0, 0), 0.5, false),
                new Conductor(new Vec3(30, 0, 0), 1.0, false)); // 12 past the last hop of 8
        // Conductors 0, 2 and 3 lie within the cone and within a hop of each other. Conductor 1
        // sits 90 degrees off the aim, and conductor 4 is 12 past conductor 3, so the chain stops
        // before it. The expected penalty for this three-link path is 0.2.
        StrikePlan plan = route(cs, LS.maxLinks(), LS.aimConeDeg());
        assertEquals(List.of(0, 2, 3), plan.path());
        assertFalse(plan.groundedOnSelf());
        assertEquals(0.2, plan.penalty01(), 1e-9);

        // The precise settings allow fewer links or a tighter cone, and the route stops after
        // conductor 0.
        assertEquals(List.of(0), route(cs, LS.preciseMaxLinks(), LS.preciseConeDeg()).path());
        // A lone conductor 9 away is more than one hop from the caster, so nothing links: the bolt
        // grounds on the caster with the full penalty of 1.0.
        StrikePlan none = route(List.of(new Conductor(new Vec3(9, 0, 0), 1.0, false)), LS.maxLinks(), LS.aimConeDeg());
        assertTrue(none.groundedOnSelf());
        assertEquals(1.0, none.penalty01(), 1e-9);
    }

    @Test
    void damageDecaysPerLinkAndGrowsWhenWet() {
        // Base damage is 8 at link 0 and 4.5 at link 2; a fully wet target takes 14.
        assertEquals(8.0, StormstrikeRules.linkDamage(LS.baseDamage(), LS.linkDecay(), 0), 1e-9);
        assertEquals(4.5, StormstrikeRules.linkDamage(LS.baseDamage(), LS.linkDecay(), 2), 1e-9);
        assertEquals(14.0, StormstrikeRules.wetBonus(LS.baseDamage(), 1.0, LS.wetBonusMult()), 1e-9);
    }

    @Test
    void blindStrikeWaitsAfterTicksAndKeepsItsMinimumDistance() {
        StaffsSpec.BlindStrike bs = LS.blindStrike();
        // The ready check is inclusive: 99 ticks after a start of 0 is not ready, and 100 is.
        assertFalse(StormstrikeRules.blindStrikeReady(99, 0, bs.afterTicks()));
        assertTrue(StormstrikeRules.blindStrikeReady(100, 0, bs.afterTicks()));
        // A NaN hit distance means nothing was hit, so the point is the full 24 blocks along the
        // aim. A hit at 10 moves the point to 10, and a hit at 2, below the minimum distance,
        // gives null.
        assertEquals(new Vec3(24, 0, 0), StormstrikeRules.blindStrikePoint(Vec3.ZERO, EAST, bs.distance(),
                Double.NaN, bs.minDistance()));
        assertEquals(new Vec3(10, 0, 0), StormstrikeRules.blindStrikePoint(Vec3.ZERO, EAST, bs.distance(),
                10, bs.minDistance()));
        assertNull(StormstrikeRules.blindStrikePoint(Vec3.ZERO, EAST, bs.distance(), 2, bs.minDistance()));
    }
}
