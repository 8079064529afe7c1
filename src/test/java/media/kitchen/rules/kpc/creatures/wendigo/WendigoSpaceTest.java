/*
 * Loads the Wendigo stalker spec from the shipped creatures.json and checks its space model and
 * its brain. SpaceRules sorts a sampled spot into an archetype. SpaceGrid caches one archetype per
 * cell and plans over the cached cells. StalkerRules raises and lowers menace on a Prey and steps
 * a Brain between states. Grid tests must visit each cell before planning, since plan and
 * linesOfApproach read only cached cells. The Prey and Brain objects are mutated by each call, so
 * each test's order matters.
 */
package media.kitchen.rules.kpc.creatures.wendigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.creatures.wendigo.SpaceRules.Archetype;
import media.kitchen.rules.spec.CreaturesSpec;
import media.kitchen.rules.spec.SpecSource;

/** The stalker's space classification, cell cache and planning, and its menace and state cycle. */
class WendigoSpaceTest {

    private static final CreaturesSpec.Stalker ST = CreaturesSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(WendigoSpaceTest.class.getClassLoader(), "kitchen_spec").read("kpc/creatures.json")))
            .wendigo().stalker();

    /**
     * Sets only the open rays, up, leaves, first drop, crossAhead and sky, zeroes everything else,
     * and passes the spec's ray cap last.
     */
    private static SpaceRules.Sample sample(int[] open, int up, boolean leaves, int drop, int crossAhead, int sky) {
        return new SpaceRules.Sample(true, open, up, leaves, new int[] {drop, 0, 0, 0}, crossAhead, 0,
                sky, 0, 0, 0, 0, 0, ST.map().rayCap());
    }

    @Test
    void classifiesTheShapeOfSpace() {
        CreaturesSpec.StalkerSpace s = ST.space();
        int cap = ST.map().rayCap();
        int[] wide = {cap, cap, cap, cap};
        // Short side rays with one long ray give CHOKE, all 1s give VENT, two closed sides give
        // HALLWAY and equal 2s give ROOM. With every ray at the cap, a drop of 3 gives PERCH, a
        // drop of 2 gives OPEN and leaves give COVER.
        assertEquals(Archetype.CHOKE, SpaceRules.classify(s, sample(new int[] {0, 0, 0, 6}, 1, false, 0, 4, 0)));
        assertEquals(Archetype.VENT, SpaceRules.classify(s, sample(new int[] {1, 1, 1, 1}, 0, false, 0, 0, 0)));
        assertEquals(Archetype.HALLWAY, SpaceRules.classify(s, sample(new int[] {0, 0, 3, 4}, 2, false, 0, 0, 0)));
        assertEquals(Archetype.ROOM, SpaceRules.classify(s, sample(new int[] {2, 2, 2, 2}, 3, false, 0, 0, 0)));
        assertEquals(Archetype.PERCH, SpaceRules.classify(s, sample(wide, cap, false, 3, 0, 15)));
        assertEquals(Archetype.OPEN, SpaceRules.classify(s, sample(wide, cap, false, 2, 0, 15)));
        assertEquals(Archetype.COVER, SpaceRules.classify(s, sample(wide, cap, true, 0, 0, 15)));
        assertTrue(SpaceRules.lurkCost(Archetype.VENT, true) > SpaceRules.lurkCost(Archetype.OPEN, false));
    }

    /** A sampler over a fixed layout; counts its samples. */
    private static final class Layout implements SpaceGrid.Sampler {
        /**
         * Cells not put in the layout sample as NONE. Every cell reports the same hash, so
         * changing hash marks every cell changed at once.
         */
        final java.util.Map<Long, Archetype> types = new java.util.HashMap<>();
        long hash = 1;
        int sampled;

        Layout put(int cx, int cy, int cz, Archetype a) {
            types.put(SpaceGrid.key(cx, cy, cz), a);
            return this;
        }

        @Override public SpaceGrid.Sampled sample(int cx, int cy, int cz) {
            sampled++;
            return new SpaceGrid.Sampled(types.getOrDefault(SpaceGrid.key(cx, cy, cz), Archetype.NONE), hash, 0, 0, 0, false);
        }

        @Override public long hash(int cx, int cy, int cz, int sx, int sy, int sz) {
            return hash;
        }
    }

    private static SpaceGrid grid() {
        // Built from the spec's cell size, cache limit and TTL, so each test gets an empty cache.
        return new SpaceGrid(ST.map().cellSize(), ST.map().cacheMaxCells(), ST.map().cacheTtlTicks());
    }

    @Test
    void gridCachesUntilTheHashChangesOrTheSampleAges() {
        SpaceGrid g = grid();
        // toCell floors: -1 goes to cell -1, where truncation would give 0.
        assertEquals(1, g.toCell(7));
        assertEquals(-1, g.toCell(-1));
        Layout l = new Layout().put(0, 0, 0, Archetype.ROOM);
        // The visit at tick 2399 reuses the cached sample, but 2400 resamples and so does a
        // changed hash at 2401, which also sets changed[0].
        g.visit(0, 0, 0, 0, l);
        g.visit(0, 0, 0, 2399, l);
        assertEquals(1, l.sampled);
        g.visit(0, 0, 0, 2400, l); // the 2400-tick TTL ran out
        assertEquals(2, l.sampled);
        l.hash = 2;
        boolean[] changed = {false};
        g.visit(0, 0, 0, 2401, l, changed);
        assertTrue(changed[0]);
        assertEquals(3, l.sampled);
    }

    @Test
    void plansAroundWallsAndFindsTheWaysIntoARoom() {
        SpaceGrid g = grid();
        // Cell (1,0,0) is a NONE wall between the two ends, so the only way goes through (1,0,1).
        Layout l = new Layout().put(0, 0, 0, Archetype.HALLWAY).put(1, 0, 0, Archetype.NONE)
                .put(1, 0, 1, Archetype.HALLWAY).put(1, 0, -1, Archetype.NONE).put(2, 0, 0, Archetype.HALLWAY);
        for (var e : List.of(new int[] {0, 0, 0}, new int[] {1, 0, 0}, new int[] {1, 0, 1}, new int[] {1, 0, -1},
                new int[] {2, 0, 0})) {
            // Each cell is visited first so plan has them cached.
            g.visit(e[0], e[1], e[2], 0, l);
        }
        List<SpaceGrid.Point> path = g.plan(0, 0, 0, 2, 0, 0, c -> SpaceRules.prowlCost(c.type, c.lit), 200);
        // The plan leaves out the start cell and ends on the goal.
        assertEquals(List.of("1,0,1", "2,0,0"), path.stream().map(p -> p.cx() + "," + p.cy() + "," + p.cz()).toList());

        SpaceGrid room = grid();
        // The room at (0,5,0) borders another room cell, a hallway, a vent and a NONE wall.
        Layout r = new Layout().put(0, 5, 0, Archetype.ROOM).put(1, 5, 0, Archetype.ROOM)
                .put(2, 5, 0, Archetype.HALLWAY).put(0, 5, 1, Archetype.VENT).put(-1, 5, 0, Archetype.NONE);
        for (int[] c : new int[][] {{0, 5, 0}, {1, 5, 0}, {2, 5, 0}, {0, 5, 1}, {-1, 5, 0}}) room.visit(c[0], c[1], c[2], 0, r);
        List<String> ways = new ArrayList<>();
        for (SpaceGrid.Cell c : room.linesOfApproach(room.get(0, 5, 0), 3, 5, 0, 96)) ways.add(c.type.name());
        // Only the hallway and the vent count as ways in; the NONE wall and the adjoining room
        // cell do not.
        assertEquals(List.of("HALLWAY", "VENT"), ways);
    }

    @Test
    void menaceBuildsTripsTheLeashAndCools() {
        CreaturesSpec.StalkerMenace m = ST.menace();
        // Prey holds the menace and breathing values that menaceStep changes in place.
        StalkerRules.Prey p = new StalkerRules.Prey();
        // seen at contact, sated: 1 x 0.0012 x 10 + 0.08 - 0.00035 x 10
        StalkerRules.menaceStep(m, p, new StalkerRules.Stimulus(0, 0, 255, 0, true, false), 10);
        // 0.012 + 0.08 - 0.0035 = 0.0885.
        assertEquals(0.0885, p.menace, 1e-9);
        assertEquals(StalkerRules.Intensity.IDLE, StalkerRules.intensity(m, p));
        p.menace = 1.0;
        int steps = 0;
        boolean tripped = false;
        // The 1000-step cap ends the loop if the leash never trips.
        while (!tripped && steps < 1000) {
            tripped = StalkerRules.menaceStep(m, p, new StalkerRules.Stimulus(90, 12, 0, 4, true, false), 10);
            steps++;
        }
        assertEquals(70, steps); // 700 leash-pressure ticks at 10 ticks a step
        // Tripping drops menace to 0.25, sets breathing to 900 and leaves the intensity at SEARCH.
        assertEquals(0.25, p.menace, 1e-9);
        assertEquals(900, p.breathing);
        assertEquals(StalkerRules.Intensity.SEARCH, StalkerRules.intensity(m, p));
    }

    private static StalkerRules.Inputs in(boolean gate, boolean sees, double dist, boolean hungry, boolean corridor,
                                          boolean ambush, double roll) {
        // Every input but gate, sight, distance, hunger, corridor, ambush and roll stays fixed.
        return new StalkerRules.Inputs(100, 10, gate, false, false, 1.0, false, true, dist, sees, false, false,
                hungry, true, false, corridor, 0, false, false, false, false, ambush, false, false, false, false, roll);
    }

    @Test
    void stateCycleWakesHuntsAndWaitsAhead() {
        // One brain is reused through the test, so each expected state follows from the state the
        // previous step left behind.
        StalkerRules.Brain b = new StalkerRules.Brain();
        b.focus = UUID.randomUUID();
        b.preyFor(b.focus);
        assertEquals(StalkerRules.State.PROWL, StalkerRules.step(ST, b, in(true, false, 20, false, false, false, 1)).state());
        // a hungry prey within the 6-block hunt distance is hunted at once, a farther one stalked
        assertEquals(StalkerRules.State.HUNT, StalkerRules.step(ST, b, in(true, true, 5, true, false, false, 1)).state());
        // With the gate closed the same hungry, close prey puts the brain back to DORMANT.
        assertEquals(StalkerRules.State.DORMANT, StalkerRules.step(ST, b, in(false, true, 5, true, false, false, 1)).state());
        // Forces PROWL so the next step starts from a known state.
        b.go(StalkerRules.State.PROWL, 100, "test");
        // Prey 10 away is past the hunt distance of 6, so the brain stalks.
        assertEquals(StalkerRules.State.STALK, StalkerRules.step(ST, b, in(true, true, 10, true, false, false, 1)).state());
        // ambush_chance 0.35 per 20 ticks: a 10-tick step waits ahead below a roll of 0.175
        assertFalse(StalkerRules.step(ST, b, in(true, true, 10, false, true, true, 0.18)).changed());
        assertEquals(StalkerRules.State.AMBUSH, StalkerRules.step(ST, b, in(true, true, 10, false, true, true, 0.17)).state());
    }
}
