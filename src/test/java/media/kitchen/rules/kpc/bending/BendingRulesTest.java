/*
 * Checks BendingRules against a synthetic BlockView from ground(): solid dirt below y 0, air at y
 * 0 and above, and water sources wherever the predicate holds. The tests cover the earth material
 * rule, earth-lift plans, lava pool phases and ignite offsets, and the water whip's reach and
 * damage.
 */
package media.kitchen.rules.kpc.bending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.bending.BendingRules.BlockView;
import media.kitchen.rules.kpc.bending.BendingRules.PoolPhase;
import media.kitchen.rules.spec.BendingSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** Earth, lava and water bending on the shipped bending.json. */
class BendingRulesTest {

    private static final BendingSpec SPEC = BendingSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(BendingRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/bending.json")));

    /** Dirt below y 0, air above, and water sources where {@code water} says so. */
    private static BlockView ground(Predicate<Offset> water) {
        return new BlockView() {
            // Solidity depends only on dy, so every position at y 0 or above counts as open.
            public boolean solid(Offset o) { return o.dy() < 0; }
            public boolean air(Offset o) { return o.dy() >= 0 && !water.test(o); }
            public String translationKey(Offset o) {
                return o.dy() < 0 ? "block.minecraft.dirt" : water.test(o) ? "block.minecraft.water" : "block.minecraft.air";
            }
            public boolean waterSource(Offset o) { return water.test(o); }
        };
    }

    @Test
    void earthIsSolidBlockWhoseKeyNamesAnEarthMaterial() {
        BendingSpec.EarthRule rule = SPEC.earthRule();
        // Both a matching key and a solid block are needed: dirt that is not solid fails.
        assertTrue(BendingRules.earthRule(rule, "block.minecraft.grass_block", true));
        assertTrue(BendingRules.earthRule(rule, "block.minecraft.cobbled_deepslate", true));
        assertFalse(BendingRules.earthRule(rule, "block.minecraft.oak_planks", true));
        assertFalse(BendingRules.earthRule(rule, "block.minecraft.dirt", false));
    }

    @Test
    void earthLiftRaisesTheOpenSpotsAroundTheAimTwoBlocks() {
        // Looking along +x, the aim is 4 ahead; 19 floor spots lie within 2.5 of it and 6 of the feet.
        BendingRules.LiftPlan plan = BendingRules.earthLift(SPEC, new Vec3(1, 0, 0), ground(o -> false));
        // There are 38 moves: 19 spots × 2 blocks each, with a clear entry for every move.
        assertEquals(38, plan.moves().size());
        assertEquals(38, plan.clear().size());
        for (BendingRules.Move m : plan.moves()) {
            assertEquals(2, m.to().dy() - m.from().dy());
            // Every landing must lie within 2.5 of the aim point 4 blocks ahead along +x.
            assertTrue(m.to().dist(new Offset(4, m.to().dy(), 0)) < 2.5);
        }
    }

    @Test
    void lavaPoolsRunWindupIgniteAndRestoreOnTheirTicks() {
        BendingSpec.Pool pool = BendingRules.poolFor(SPEC, false);
        // Ticks 1, 20, 50 and 99 fall in the windup, ignite, idle and restore phases in turn.
        assertEquals(PoolPhase.WINDUP, BendingRules.poolPhase(pool, 1));
        assertEquals(PoolPhase.IGNITE, BendingRules.poolPhase(pool, 20));
        assertEquals(PoolPhase.IDLE, BendingRules.poolPhase(pool, 50));
        assertEquals(PoolPhase.RESTORE, BendingRules.poolPhase(pool, 99));
        // Radius 2 around a centre just above the dirt: 9 + 1 dirt blocks turn to lava, no air does.
        assertEquals(10, BendingRules.igniteOffsets(SPEC.earthRule(), pool, ground(o -> false)).size());

        BendingSpec.Pool scorched = BendingRules.poolFor(SPEC, true);
        // The scorched pool is still restoring at tick 119, yet it leaves magma blocks and does
        // not restore the originals.
        assertEquals(PoolPhase.RESTORE, BendingRules.poolPhase(scorched, 119));
        assertFalse(scorched.restoreBlocks());
        assertEquals("minecraft:magma_block", scorched.leavesBlock());
    }

    @Test
    void waterWhipReachGrowsWithWaterMagnetAndDamageWithSharpness() {
        BendingSpec.WaterWielder ww = SPEC.waterWielder();
        BlockView pond = ground(o -> o.equals(new Offset(7, 0, 0)));
        // The pond at (7, 0, 0) is out of reach at level 1 and found at level 2.
        assertNull(BendingRules.findConsumableWater(ww, SPEC.waterRule(), 1, pond));
        assertEquals(new Offset(7, 0, 0), BendingRules.findConsumableWater(ww, SPEC.waterRule(), 2, pond));
        // 4 + 1.25 * 2 + 0.5 * 6.
        assertEquals(9.5, BendingRules.whipDamage(ww, 2, 6.0), 1e-9);
        // At level 2 the knockback scale is exactly 1.0.
        assertEquals(1.0, BendingRules.whipKnockbackScale(ww, 2), 1e-9);
    }
}
