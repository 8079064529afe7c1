/*
 * Loads the lava staff from the shipped staffs.json and checks its thermal model. Heat moves a
 * block's temperature, phaseOf maps a temperature to a phase, blockFor maps a phase back to a
 * block id, and relax pulls a temperature toward its resting value. Each test drives these static
 * calls by hand, one tick at a time, to trace a material through its phases.
 */
package media.kitchen.rules.kpc.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.bending.ThermalRules.Phase;
import media.kitchen.rules.spec.SpecSource;
import media.kitchen.rules.spec.StaffsSpec;
import org.junit.jupiter.api.Test;

/** The lava staff's heat and phases on the shipped staffs.json materials. */
class ThermalRulesTest {

    private static final StaffsSpec.LavaStaff LAVA = StaffsSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(ThermalRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/staffs.json")))
            .lavaStaff();

    @Test
    void heatingStoneSoftensItToMagmaThenMeltsItToLava() {
        // Stone's material carries its own start temperatures, keyed by block id, and its phase
        // thresholds.
        StaffsSpec.Material rock = LAVA.materialOf("minecraft:stone");
        double t = rock.startTemps().get("minecraft:stone");
        int ticks = 0;
        String block = rock.solid();
        // Heats until the phase turns liquid and keeps the block from the last softened tick, so
        // block ends as the softened form seen on the way up.
        while (ThermalRules.phaseOf(rock, t) != Phase.LIQUID) {
            t = ThermalRules.applyHeat(t, LAVA.heatPerTick());
            ticks++;
            if (ThermalRules.phaseOf(rock, t) == Phase.SOFTENED) block = ThermalRules.blockFor(rock, Phase.SOFTENED, false);
        }
        // From 15 C at 60 a tick: magma from 600, lava from 1000, on the 17th tick.
        assertEquals(17, ticks);
        assertEquals("minecraft:magma_block", block);
        assertEquals("minecraft:lava", ThermalRules.blockFor(rock, Phase.LIQUID, false));
    }

    @Test
    void coolingLavaCrustsToMagmaThenSetsAsCobblestone() {
        StaffsSpec.Material rock = LAVA.materialOf("minecraft:lava");
        double t = rock.startTemps().get("minecraft:lava");
        // Cooling is the same call with a negative amount. One step leaves lava liquid, and a
        // second step crusts it to the softened phase.
        t = ThermalRules.applyHeat(t, -LAVA.coolPerTick());
        assertEquals(Phase.LIQUID, ThermalRules.phaseOf(rock, t));
        t = ThermalRules.applyHeat(t, -LAVA.coolPerTick());
        assertEquals(Phase.SOFTENED, ThermalRules.phaseOf(rock, t));
        // The final boolean picks a different solid block: cooled lava sets as cobblestone rather
        // than returning to stone.
        assertEquals("minecraft:cobblestone", ThermalRules.blockFor(rock, Phase.SOLID, true));
    }

    @Test
    void waterFreezesToIceAndBoilsAway() {
        // Ice and water resolve to the same material object, so both block ids share one set of
        // thresholds.
        StaffsSpec.Material water = LAVA.materialOf("minecraft:ice");
        assertEquals(water, LAVA.materialOf("minecraft:water"));
        assertEquals(Phase.SOLID, ThermalRules.phaseOf(water, water.startTemps().get("minecraft:ice")));
        assertEquals(Phase.LIQUID, ThermalRules.phaseOf(water, water.ambientC()));
        assertEquals("minecraft:ice", ThermalRules.blockFor(water, Phase.SOLID, true));
        assertEquals("minecraft:air", ThermalRules.blockFor(water, Phase.GAS, true));
        // 15 C to the 100 C boil, plus one phase step of latent heat.
        assertEquals(185.0, ThermalRules.heatToPhase(water, 15, Phase.GAS), 1e-9);
        // A block with no thermal material gives null, so callers must skip such blocks.
        assertNull(LAVA.materialOf("minecraft:oak_log"));
    }

    @Test
    void heatedCellsRelaxTowardTheirRestingTemperature() {
        // The world ticks cells every fifth tick, relaxing five ticks' worth at once.
        double rate = LAVA.relaxPerTick() * 5;
        // At the five-tick rate, 700 moves 20 toward 15 and lands on 680, while 30 lands exactly
        // on 15 and does not pass below it.
        assertEquals(680.0, ThermalRules.relax(700, 15, rate), 1e-9);
        assertEquals(15.0, ThermalRules.relax(30, 15, rate), 1e-9);
    }
}
