/*
 * Checks ClimateRules on the climate spec read from the classpath. feltInTheOpen chains biome
 * noise, the normalized ambient at sea level, ambient °C and the conditions record into a felt
 * temperature. Tests then feed felt or body temperatures into comfort, body stepping, stage lookup
 * and health drain.
 */
package media.kitchen.rules.climate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** The exposure model on the shipped climate.json. */
class ClimateRulesTest {

    /**
     * The spec is loaded once and shared by every test.
     */
    private static final ClimateSpec SPEC = ClimateSpec.load(
            SpecSource.ofClasspath(ClimateRulesTest.class.getClassLoader(), "kitchen_spec"));

    /** Felt °C in the open, unsheltered, dry and unarmoured, in clear weather at sea level. */
    private static double feltInTheOpen(double biomeTemp) {
        ClimateSpec.Ambient a = SPEC.ambient();
        double ambient = ClimateRules.ambientCelsius(a,
                ClimateRules.ambientNormalized(a, ClimateRules.biomeNoise(a, biomeTemp), a.seaLevel()), 0.0);
        var c = ClimateRules.conditions(SPEC, ambient, SPEC.minecraft().windClear(), false, false, false, 0.0, 0);
        return ClimateRules.feltC(SPEC.felt(), c);
    }

    @Test
    void temperateBiomesAreComfortableAndSnowyOnesFreezing() {
        // Plains (0.8) stays inside the comfortable band; snowy plains (0.0) is below zero.
        assertEquals(0.0, ClimateRules.comfort(SPEC.comfort(), feltInTheOpen(0.8)));
        assertTrue(feltInTheOpen(0.0) < 0.0);
    }

    @Test
    void bodyFollowsTheFeltTemperatureOverMinutes() {
        // The body starts at 22 while the felt temperature is -10, and each call covers 2.0
        // seconds.
        double body = ClimateRules.stepBodyC(SPEC.body(), 22.0, -10.0, 2.0);
        assertTrue(body < 22.0 && body > 21.0);
        // This makes 299 more calls, 300 steps in all, so 300 × 2 s = 600 s, or ten minutes.
        for (int i = 1; i < 300; i++) body = ClimateRules.stepBodyC(SPEC.body(), body, -10.0, 2.0);
        // Ten minutes close all but e^-5 of the gap.
        assertEquals(-10.0, body, 0.3);
        // A warmer felt temperature moves the body upward, the mirror of the cold case.
        assertTrue(ClimateRules.stepBodyC(SPEC.body(), 22.0, 40.0, 2.0) > 22.0);
    }

    @Test
    void coldBodyHasNegativeComfortAFreezingStageAndDrains() {
        // A body at -5 °C must give a comfort below -1, deep enough to reach the freezing stage.
        double comfort = ClimateRules.comfort(SPEC.comfort(), -5.0);
        assertTrue(comfort < -1.0);
        ClimateSpec.Stage stage = ClimateRules.stageFor(SPEC, comfort);
        assertEquals("freezing", stage.id());
        assertTrue(stage.effects().contains("minecraft:slowness"));
        assertTrue(ClimateRules.healthDrainPerSecond(SPEC.drain(), comfort) > 0.0);

        double fine = ClimateRules.comfort(SPEC.comfort(), 22.0);
        // At 22 °C no stage applies, so stageFor returns null, and the drain is exactly zero.
        assertNull(ClimateRules.stageFor(SPEC, fine));
        assertEquals(0.0, ClimateRules.healthDrainPerSecond(SPEC.drain(), fine));
    }
}
