/*
 * Loads the drake from the shipped creatures.json and checks three rule sets: growth stages by age
 * and the maturation gene, the bond changing with feeding and harm, and whether a cast is allowed.
 * Each test passes the previous call's result into the next, so a test's steps must run in order.
 */
package media.kitchen.rules.kpc.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.creatures.DrakeRules.Bond;
import media.kitchen.rules.kpc.creatures.DrakeRules.BondState;
import media.kitchen.rules.kpc.creatures.DrakeRules.Event;
import media.kitchen.rules.kpc.creatures.DrakeRules.Growth;
import media.kitchen.rules.kpc.creatures.DrakeRules.Stage;
import media.kitchen.rules.spec.CreaturesSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** Drake growth, bond and casting, on the shipped creatures.json. */
class DrakeRulesTest {

    private static final CreaturesSpec.Drake DRAKE = CreaturesSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(DrakeRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/creatures.json")))
            .drake();

    @Test
    void drakeGrowsThroughItsStagesAtItsMaturationRate() {
        CreaturesSpec.Growth g = DRAKE.growth();
        // At exactly the egg ticks with gene 0 the drake has just hatched, at the hatchling size
        // and the hp floor.
        Growth hatched = DrakeRules.growth(g, g.eggTicks(), 0.0, 0.0);
        assertEquals(Stage.HATCHLING, hatched.stage());
        assertEquals(g.sizeHatchling(), hatched.sizeMul(), 1e-9);
        assertEquals(g.hpFloor(), hatched.hpMul(), 1e-9);

        // The total age needed to become a juvenile when the maturation rate is 1.
        long juvenileAtRateOne = g.eggTicks() + g.hatchlingTicks();
        // Gene 0.5 gives a rate of 0.6 + 0.5 * (1.6 - 0.6) = 1.1; gene 0 gives 0.6.
        assertEquals(Stage.JUVENILE, DrakeRules.growth(g, juvenileAtRateOne, 0.5, 0.0).stage());
        assertEquals(Stage.HATCHLING, DrakeRules.growth(g, juvenileAtRateOne, 0.0, 0.0).stage());

        // Adding the juvenile ticks at rate 1.1 reaches adult, with the adult size and full damage
        // of 1.0.
        Growth adult = DrakeRules.growth(g, juvenileAtRateOne + g.juvenileTicks(), 0.5, 0.0);
        assertEquals(Stage.ADULT, adult.stage());
        assertEquals(g.sizeAdult(), adult.sizeMul(), 1e-9);
        assertEquals(1.0, adult.damageMul(), 1e-9);
    }

    @Test
    void feedingPastTheThresholdTamesAndOneBlowDoesNotUntame() {
        CreaturesSpec.Bond b = DRAKE.bond();
        // Trust starts 0.01 below the tame threshold, so one feeding must push it over and tame
        // the drake.
        BondState fed = DrakeRules.advance(b, Bond.BONDING, Event.FEED, b.tameThreshold() - 0.01);
        assertEquals(Bond.TAMED, fed.bond());

        // One harm lowers trust but leaves the drake tamed; a second harm from that lower trust
        // makes it WARY.
        BondState struck = DrakeRules.advance(b, fed.bond(), Event.HARM, fed.trust());
        assertTrue(struck.trust() < fed.trust());
        assertEquals(Bond.TAMED, struck.bond());
        assertEquals(Bond.WARY, DrakeRules.advance(b, struck.bond(), Event.HARM, struck.trust()).bond());
    }

    @Test
    void castNeedsTheChargeAndTheCooldown() {
        CreaturesSpec.Element fire = DRAKE.elements().get("fire");
        // Both checks are inclusive: exactly the cost and exactly the cooldown allow a cast, and
        // one less of either blocks it.
        assertTrue(DrakeRules.canCast(fire, fire.chargeCost(), fire.cooldown()));
        assertFalse(DrakeRules.canCast(fire, fire.chargeCost() - 1, fire.cooldown()));
        assertFalse(DrakeRules.canCast(fire, fire.chargeCost(), fire.cooldown() - 1));
        // Regenerating from 0.1 below max is capped at max.
        assertEquals(DRAKE.cast().maxCharge(), DrakeRules.regen(DRAKE.cast(), DRAKE.cast().maxCharge() - 0.1, 1), 1e-9);
    }
}
