/*
 * Checks SolarRules on the "solar" behavior and its suit sub-spec from armor.json. The tests cover
 * per-tick charging and draining, the low-gravity modifiers, light emission and fire-ring pulses.
 * Each function takes its own part of the suit spec plus the charge, piece count or roll inputs.
 */
package media.kitchen.rules.kpc.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Rng;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.spec.ArmorSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** The solar suit on the shipped armor.json "solar" behavior. */
class SolarRulesTest {

    private static final ArmorSpec.Behavior SOLAR = ArmorSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(SolarRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/armor.json")))
            .behavior("solar");
    private static final ArmorSpec.SolarSuit SUIT = SOLAR.suit();

    @Test
    void suitChargesInBrightSunAndDrainsInShade() {
        // The light band starts at 12: 12 is inside it and 11 is not.
        assertTrue(SOLAR.inBand(12));
        assertFalse(SOLAR.inBand(11));
        double c = 0;
        int ticks = 0;
        // Counts calls from empty to full in bright sun; 84 are needed.
        while (c < 1.0) {
            c = SolarRules.charge(SUIT.charge(), c, true, SOLAR.inBand(15));
            ticks++;
        }
        assertEquals(84, ticks);
        // Outside the band each call loses 0.006. With the third argument false, a call loses 0.02
        // even in the band.
        assertEquals(1.0 - 0.006, SolarRules.charge(SUIT.charge(), 1.0, true, SOLAR.inBand(8)), 1e-9);
        assertEquals(1.0 - 0.02, SolarRules.charge(SUIT.charge(), 1.0, false, true), 1e-9);
    }

    @Test
    void chargedSuitLightensGravityInTheBandScaledByPiecesWorn() {
        SolarRules.LowGravityMods full = SolarRules.lowGravity(SUIT.lowGravity(), 1.0, 4, true);
        assertEquals(-0.45, full.gravityAdd(), 1e-9);
        assertEquals(0.35, full.jumpAdd(), 1e-9);
        assertEquals(-0.5, full.fallDamageAdd(), 1e-9);
        assertEquals(3.0, full.safeFallAdd(), 1e-9);
        // Two pieces at charge 0.75: half of the way past min charge 0.5, times half the set.
        assertEquals(-0.45 * 0.25, SolarRules.lowGravity(SUIT.lowGravity(), 0.75, 2, true).gravityAdd(), 1e-9);
        assertNull(SolarRules.lowGravity(SUIT.lowGravity(), 1.0, 4, false));
        // A charge of exactly 0.5, the minimum, gives null, so the charge must exceed it.
        assertNull(SolarRules.lowGravity(SUIT.lowGravity(), 0.5, 4, true));
    }

    @Test
    void storedChargeLightsTheWearerOnlyOutOfTheSun() {
        // A charge of 0.6 lights the wearer even with one piece but not in the sun; a charge of
        // 0.4 does not, even with four pieces.
        assertTrue(SolarRules.emitsLight(SUIT.light(), 0.6, 1, false));
        assertFalse(SolarRules.emitsLight(SUIT.light(), 0.6, 1, true));
        assertFalse(SolarRules.emitsLight(SUIT.light(), 0.4, 4, false));
    }

    @Test
    void fireRingPulsesEveryTenTicksAtRadiusTwo() {
        // Rolls: catch at angle 0, miss, catch at a quarter turn.
        float[] rolls = {0.1f, 0.0f, 0.9f, 0.2f, 0.25f};
        // nextDouble and nextFloat share one index into the five rolls, so a call that reads a
        // sixth throws ArrayIndexOutOfBoundsException.
        Rng rng = new Rng() {
            int i;
            public double nextDouble() { return rolls[i++]; }
            public int nextInt(int bound) { return 0; }
            public float nextFloat() { return rolls[i++]; }
        };
        assertEquals(List.of(), SolarRules.fireRing(SUIT.fireRing(), rng, 15, true, true));
        // On tick 20, a false last argument still yields no ring; tick 15 also yields none.
        assertEquals(List.of(), SolarRules.fireRing(SUIT.fireRing(), rng, 20, true, false));
        assertEquals(List.of(new Offset(2, 0, 0), new Offset(0, 0, 2)),
                SolarRules.fireRing(SUIT.fireRing(), rng, 20, true, true));
    }
}
