/*
 * Checks the hunter_quest chain from quests.json: its charge, the points a hit earns from the
 * target's health, the countdown those points run down to completion, and how an activation roll
 * resolves. The countdown starts at charge - 1 and each hit takes its points off, so completion
 * falls on an exact hit count.
 */
package media.kitchen.rules.kpc.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.spec.QuestsSpec;
import media.kitchen.rules.spec.SpecSource;

class QuestRulesTest {

    private final QuestsSpec spec = QuestsSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(getClass().getClassLoader(), "kitchen_spec").read("kpc/quests.json")));
    private final QuestsSpec.Chain chain = spec.chain("hunter_quest");

    private static Rng fixed(double d) {
        return new Rng() {
            public double nextDouble() { return d; }
            public int nextInt(int bound) { return 0; }
            public float nextFloat() { return (float) d; }
        };
    }

    @Test
    void questCompletesOnceEnoughPointsAreEarned() {
        int charge = QuestRules.charge(spec, chain);
        assertEquals(50, charge);
        int points = QuestRules.pointsPerHit(spec, 20.0f); // a zombie: 2 points
        assertEquals(2, points);
        // Starting at 49 and losing 2 per hit, 24 hits leave 1. The 25th hit brings it to 0 rather
        // than -1, and that counts as complete.
        int damage = charge - 1; // the counter as START arms it
        for (int hit = 1; hit < 25; hit++) {
            damage = QuestRules.afterHit(damage, points);
            assertFalse(QuestRules.complete(damage), "complete after hit " + hit);
        }
        damage = QuestRules.afterHit(damage, points);
        assertEquals(0, damage);
        assertTrue(QuestRules.complete(damage));
    }

    @Test
    void pointsPerHitStayWithinTheSpecRange() {
        // A target with 4 health earns the minimum of 1 point, and one with 300 health the maximum
        // of 10.
        assertEquals(1, QuestRules.pointsPerHit(spec, 4.0f));
        assertEquals(10, QuestRules.pointsPerHit(spec, 300.0f));
    }

    @Test
    void activationRollsOnlyInTheMainHand() {
        // Only the call with the first flag false and the second true activates. There a draw of
        // 0.0 is INSTANT and 0.5 is START.
        assertEquals(QuestRules.Activation.NONE, QuestRules.activate(chain, false, false, fixed(0.0)));
        assertEquals(QuestRules.Activation.NONE, QuestRules.activate(chain, true, true, fixed(0.0)));
        assertEquals(QuestRules.Activation.INSTANT, QuestRules.activate(chain, false, true, fixed(0.0)));
        assertEquals(QuestRules.Activation.START, QuestRules.activate(chain, false, true, fixed(0.5)));
    }
}
