/*
 * Checks the gravity rules against gravity.json: the ore field's lift and fall-damage cancelling
 * by distance, the anomaly's vertical push, the seeded placement and layout of floating islands,
 * and the sphere walker. The walker test runs SphereWalkRules.step with a block predicate that is
 * solid wherever x is below 0, so the ground is a wall and up points along +x. Each walker step is
 * fed the Body returned by the step before it.
 */
package media.kitchen.rules.kpc.gravity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.gravity.GravityRules.Anomaly;
import media.kitchen.rules.kpc.gravity.GravityRules.IslandSite;
import media.kitchen.rules.kpc.gravity.GravityRules.Push;
import media.kitchen.rules.kpc.gravity.GravityRules.Shape;
import media.kitchen.rules.spec.GravitySpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** The gravity field, anomaly and islands on the shipped gravity.json, and walking on a sphere. */
class GravityRulesTest {

    private static final GravitySpec SPEC = GravitySpec.fromJson(Json.parse(
            SpecSource.ofClasspath(GravityRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/gravity.json")));

    @Test
    void oreFieldLiftsAndCancelsFallsOnlyWithinItsRadius() {
        // The push still applies at exactly 4.0 and is gone at 4.01, so the field radius is
        // inclusive.
        assertEquals(0.1, GravityRules.upwardPush(SPEC.field(), 4.0), 1e-9);
        assertEquals(0.0, GravityRules.upwardPush(SPEC.field(), 4.01), 1e-9);
        // Fall damage is cancelled at distance 3 and not at distance 5.
        assertTrue(GravityRules.cancelsFallDamage(SPEC.field(), 3.0));
        assertFalse(GravityRules.cancelsFallDamage(SPEC.field(), 5.0));
    }

    @Test
    void anomalyMakesUpTheGravityDeficitAndPullsTowardItsCentre() {
        // A single anomaly at the origin; the push at y 11 checked below is all zeros, so its
        // reach ends before 11.
        List<Anomaly> one = List.of(new Anomaly(Vec3.ZERO, 10, 1.5));
        // At the centre the scale is 1 - 1.5 = -0.5: gravity 0.08 plus 0.5 of lift 0.05.
        Push centre = GravityRules.push(SPEC.anomaly(), Vec3.ZERO, one, false);
        assertEquals(0.105, centre.dy(), 1e-9);
        // Halfway out above it: scale 0.625 makes up 0.375 * 0.08, less a 1.5 * 0.25 * 0.8 * 0.08 pull down.
        Push above = GravityRules.push(SPEC.anomaly(), new Vec3(0, 5, 0), one, false);
        assertEquals(0.03 - 0.024, above.dy(), 1e-9);
        // Outside the reach, all three components of the push are zero, not just dy.
        assertEquals(new Push(0, 0, 0), GravityRules.push(SPEC.anomaly(), new Vec3(0, 11, 0), one, false));
    }

    @Test
    void islandsSitInTheConfiguredBandWithPadsOfTheConfiguredSize() {
        GravitySpec.Island island = SPEC.island();
        // Scans the 8 by 8 cells from -4 to 3 with a fixed seed, so placement repeats from run to
        // run; many cells hold no island.
        int sites = 0;
        for (int cx = -4; cx < 4; cx++) {
            for (int cz = -4; cz < 4; cz++) {
                Optional<IslandSite> site = GravityRules.islandAt(island, 1234L, cx, cz);
                if (site.isEmpty()) continue;
                sites++;
                IslandSite s = site.get();
                // Every island centre must lie in y 160 to 220 inclusive.
                assertTrue(s.centerY() >= 160 && s.centerY() <= 220, "y " + s.centerY());
                // Mapping the centre x back through cellOf must give the cell that produced it, so
                // an island never lands outside its own cell.
                assertEquals(cx, GravityRules.cellOf(island, s.centerX()));
                List<Shape> layout = GravityRules.islandLayout(island, s.seed());
                // The first shape in the layout is the planet, and its radius must match the
                // site's planetRadius.
                assertEquals(s.planetRadius(), layout.get(0).radius());
                for (Shape sh : layout) {
                    // The ring pads (thickness 3) take radius_min..radius_max; chain pads shrink from them.
                    if (sh.kind().equals("pad") && sh.thickness() == 3) {
                        assertTrue(sh.radius() >= 4 && sh.radius() <= 7, "pad radius " + sh.radius());
                    }
                }
            }
        }
        // Fails if no cell held an island, so the loop cannot pass without checking anything.
        assertTrue(sites > 0);
    }

    @Test
    void sphereWalkerStandsOnWhicheverSurfaceIsDownAndJumpsAlongUp() {
        SphereWalkRules.Params p = SphereWalkRules.Params.DEFAULT;
        // A wall of solid blocks at x < 0, with up pointing along +x.
        Vec3 up = new Vec3(1, 0, 0);
        // Starts at x 0 against the face of the wall, at rest and not on the ground.
        SphereWalkRules.Body b = new SphereWalkRules.Body(new Vec3(0, 5.5, 0.5), Vec3.ZERO, false);
        for (int i = 0; i < 5; i++) {
            b = SphereWalkRules.step(p, b, up, Vec3.ZERO, false, false, (x, y, z) -> x < 0);
        }
        // After five steps the body rests on the wall with no velocity along up, and its x settles
        // at -0.05 to within 0.001.
        assertTrue(b.onGround());
        assertEquals(0.0, b.vel().x(), 1e-9);
        assertEquals(-0.05, b.pos().x(), 1e-3);

        // A jump sets the velocity along up to exactly p.jump() and clears onGround.
        SphereWalkRules.Body jumped = SphereWalkRules.step(p, b, up, Vec3.ZERO, true, false, (x, y, z) -> x < 0);
        assertEquals(p.jump(), jumped.vel().x(), 1e-9);
        assertFalse(jumped.onGround());
        // Airborne above the wall, it falls by gravity rather than snapping down toward the surface.
        SphereWalkRules.Body high = SphereWalkRules.step(p, new SphereWalkRules.Body(new Vec3(3, 5.5, 0.5), Vec3.ZERO, false),
                up, Vec3.ZERO, false, false, (x, y, z) -> x < 0);
        // Starting 3 blocks out from rest, one step moves it by exactly one gravity.
        assertEquals(3 - p.gravity(), high.pos().x(), 1e-9);
        // Around the origin with 15 and 3, a point 16 away lies in the band and a point 19 away
        // does not.
        assertTrue(SphereWalkRules.inBand(new Vec3(0, 16, 0), Vec3.ZERO, 15, 3));
        assertFalse(SphereWalkRules.inBand(new Vec3(0, 19, 0), Vec3.ZERO, 15, 3));
    }
}
