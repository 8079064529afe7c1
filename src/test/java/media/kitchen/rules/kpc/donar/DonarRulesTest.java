/*
 * Checks Donar's rule functions against the spec read from donar.json: spawn weight and chance,
 * move choice and slam falloff, mood changes and fade timing, the sneaking counter that earns
 * favour, and the Draupnir shrine's offering values, draw outcomes and payout schedule. Every test
 * reads the one shared SPEC, so each expected number holds only while that JSON keeps its current
 * values. Randomness comes from a stub Rng that returns a fixed value, so every roll comes out the
 * same on every run.
 */
package media.kitchen.rules.kpc.donar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.donar.DonarRules.Mood;
import media.kitchen.rules.kpc.donar.DonarRules.Move;
import media.kitchen.rules.kpc.donar.DraupnirRules.Draw;
import media.kitchen.rules.kpc.donar.DraupnirRules.Drip;
import media.kitchen.rules.spec.DonarSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** Donar's spawning, combat and favour, and the Draupnir shrine, on the shipped donar.json. */
class DonarRulesTest {

    /**
     * Loaded once for the whole class from the kitchen_spec classpath root; if reading or parsing
     * throws, class initialisation fails and every test in the class errors.
     */
    private static final DonarSpec SPEC = DonarSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(DonarRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/donar.json")));

    /** Always draws {@code d}. */
    private static Rng draws(double d) {
        // nextDouble and nextFloat both return d and nextInt returns 0, so every draw the rules
        // make sees the same value on every call.
        return new Rng() {
            public double nextDouble() { return d; }
            public int nextInt(int bound) { return 0; }
            public float nextFloat() { return (float) d; }
        };
    }

    @Test
    void heWalksInOnlyDuringStormsAndFasterOnHighGroundNearAStruckRod() {
        DonarSpec.Spawn s = SPEC.spawn();
        // The first case passes the first flag false with the other flags true and still gets
        // zero, so that flag gates the whole weight; the second case has the first flag true but
        // no bonuses and also gets zero.
        assertEquals(0.0, DonarRules.spawnWeight(s, false, 0, true, 120, true), 1e-9);
        assertEquals(0.0, DonarRules.spawnWeight(s, true, 1, false, 64, false), 1e-9);
        // Sky island 3 * high ground 2 * rod 5.
        assertEquals(30.0, DonarRules.spawnWeight(s, true, 0, true, 120, true), 1e-9);
        // At weight 1.0 a draw of 0.04 spawns and 0.06 does not, so the spawn threshold at unit
        // weight lies between the two.
        assertTrue(DonarRules.shouldSpawn(s, 1.0, draws(0.04)));
        assertFalse(DonarRules.shouldSpawn(s, 1.0, draws(0.06)));
        // With the second argument 0, a value of 3600 still draws him and 3601 does not, so the
        // window includes its last tick.
        assertTrue(DonarRules.rodDraws(s, 0, 3600));
        assertFalse(DonarRules.rodDraws(s, 0, 3601));
    }

    @Test
    void heSlamsUpCloseSendsGoatsAtGroundedTargetsAndBoltsFromRange() {
        // Distance 7 with every flag set picks SLAM. At 20 the fourth flag alone switches between
        // GOATS and BOLT. At 31 nothing is chosen even with every flag set.
        assertEquals(Move.SLAM, DonarRules.choose(SPEC, 7, true, true, true, true));
        assertEquals(Move.GOATS, DonarRules.choose(SPEC, 20, true, false, true, true));
        assertEquals(Move.BOLT, DonarRules.choose(SPEC, 20, true, false, true, false));
        assertEquals(Move.NONE, DonarRules.choose(SPEC, 31, true, true, true, true));
        // Slam damage is the full 9 at distance 0 and half at 6.5, then none at 6.6, so the slam
        // still deals half damage right up to the edge of its reach.
        assertEquals(9.0, DonarRules.slamDamage(SPEC.slam(), 0), 1e-9);
        assertEquals(4.5, DonarRules.slamDamage(SPEC.slam(), 6.5), 1e-9);
        assertEquals(0.0, DonarRules.slamDamage(SPEC.slam(), 6.6), 1e-9);
    }

    @Test
    void heCalmsAfterTheConfiguredTicksAndFadesOnceTheStormBreaks() {
        DonarSpec.Temper t = SPEC.temper();
        // ANGERED holds at 499 ticks and turns to WALKING at 500, so the calm-down count fires on
        // the configured tick itself.
        assertEquals(Mood.ANGERED, DonarRules.advance(t, Mood.ANGERED, false, 499, true, true));
        assertEquals(Mood.WALKING, DonarRules.advance(t, Mood.ANGERED, false, 500, true, true));
        // With the last two flags false, a walking Donar moves to FADING.
        assertEquals(Mood.FADING, DonarRules.advance(t, Mood.WALKING, false, 0, false, false));
        // A fading Donar finishes at 400 ticks and not at 399.
        assertTrue(DonarRules.fadeOut(SPEC.spawn(), Mood.FADING, 400));
        assertFalse(DonarRules.fadeOut(SPEC.spawn(), Mood.FADING, 399));
    }

    @Test
    void threeSecondsOfStillSneakingNearHimEarnsAFavourOncePerCooldown() {
        DonarSpec.Favour f = SPEC.favour();
        int bow = 0;
        // Each of the three calls at speed 0.4 adds 20 to the counter, giving 60, the three
        // seconds of the test name.
        for (int i = 0; i < 3; i++) bow = DonarRules.bowStep(f, bow, Mood.WALKING, true, 0.4, 5, 20);
        assertEquals(60, bow);
        // Speed 0.41, just above 0.4, drops the counter to 0 instead of adding to it.
        assertEquals(0, DonarRules.bowStep(f, bow, Mood.WALKING, true, 0.41, 5, 20));
        // Long.MIN_VALUE as the previous grant time leaves no cooldown pending. From a grant at
        // 1000, tick 6999 is refused and 7000 allowed, so the cooldown is 6000 ticks and ends
        // inclusively.
        assertTrue(DonarRules.favourEarned(f, bow, Long.MIN_VALUE, 0));
        assertFalse(DonarRules.favourEarned(f, bow, 1000, 6999));
        assertTrue(DonarRules.favourEarned(f, bow, 1000, 7000));
        // The effects are compared as an ordered list, so reordering them in the JSON fails this
        // test.
        assertEquals(List.of("minecraft:strength", "minecraft:speed", "minecraft:resistance"),
                f.effects().stream().map(e -> e.id()).toList());
    }

    @Test
    void shrineValuesOfferingsByRarityAndPaysThemOutInDrips() {
        DonarSpec.Shrine s = SPEC.shrine();
        // Four rare items are worth 3 each (12), two epic items 5 each (10), and three items of
        // lowercase "mythic" 1 each (3).
        assertEquals(12, DraupnirRules.offeringValue(s, 4, "RARE"));
        assertEquals(10, DraupnirRules.offeringValue(s, 2, "EPIC"));
        assertEquals(3, DraupnirRules.offeringValue(s, 3, "mythic"));
        // All three calls pass Long.MIN_VALUE and tick 0. The pairs 4,4 and 9,9 are refused for
        // two different reasons, while 6,3 is granted.
        assertEquals(Draw.PRICE_UNMET, DraupnirRules.draw(s, Long.MIN_VALUE, 0, 4, 4));
        assertEquals(Draw.TOO_MANY, DraupnirRules.draw(s, Long.MIN_VALUE, 0, 9, 9));
        assertEquals(Draw.GRANTED, DraupnirRules.draw(s, Long.MIN_VALUE, 0, 6, 3));
        // After a draw at tick 0, the shrine is still dormant at tick 7199.
        assertEquals(Draw.DORMANT, DraupnirRules.draw(s, DraupnirRules.dormantUntil(s, 0), 7199, 6, 3));
        // 4 offered times 3, in 6 drips over 600 ticks.
        List<Drip> drips = DraupnirRules.schedule(s, 4);
        // The 12 points are split into 6 drips of 2 each, the first at tick 100 and the last at
        // tick 600.
        assertEquals(6, drips.size());
        assertEquals(new Drip(100, 2), drips.get(0));
        assertEquals(new Drip(600, 2), drips.get(5));
    }
}
