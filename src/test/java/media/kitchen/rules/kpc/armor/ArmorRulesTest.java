/*
 * Exercises the ArmorRules tick and the taydon hit reactions on armor.json. draws() scripts the
 * Rng, and sit() builds a Situation that varies only the slot, sun light, blessing level, stealth
 * level and attacker presence. A SlotState is passed into successive tick calls and carries the
 * counter that gates the periodic effects.
 */
package media.kitchen.rules.kpc.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.core.Rng;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.armor.ArmorRules.Effects;
import media.kitchen.rules.kpc.armor.ArmorRules.ReaperHit;
import media.kitchen.rules.kpc.armor.ArmorRules.Situation;
import media.kitchen.rules.kpc.armor.ArmorRules.SlotState;
import media.kitchen.rules.spec.ArmorSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** The armor tick and the taydon hit reactions, on the shipped armor.json. */
class ArmorRulesTest {

    private static final ArmorSpec SPEC = ArmorSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(ArmorRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/armor.json")));

    /** Returns the given draws in turn, repeating the last. */
    private static Rng draws(double... d) {
        return new Rng() {
            int i;
            // Math.min holds the index on the last draw, so draws(0.1) returns 0.1 forever.
            // nextInt scales the draw, so draws(0.5) gives nextInt(10) = 5.
            public double nextDouble() { return d[Math.min(i++, d.length - 1)]; }
            public int nextInt(int bound) { return (int) (nextDouble() * bound); }
            public float nextFloat() { return (float) nextDouble(); }
        };
    }

    private static Situation sit(String slot, int sunLight, int blessing, int stealth, boolean attacker) {
        return new Situation(slot, true, sunLight, 20f, 20f, false, false, false, 100, blessing, stealth,
                attacker, true, true, id -> -1);
    }

    @Test
    void sunBlessingMendsOncePerPeriodAndOnlyInTheLightBand() {
        ArmorSpec.Behavior solar = SPEC.behavior("solar");
        SlotState counter = new SlotState();
        // Runs slowPeriod - 1 ticks with no repair; the next tick is the period tick.
        for (int t = 1; t < solar.slowPeriod(); t++) {
            assertEquals(0, ArmorRules.tick(SPEC, solar, counter, sit("head", 14, 2, 0, false), draws(0)).repairSelf());
        }
        Effects fx = ArmorRules.tick(SPEC, solar, counter, sit("head", 14, 2, 0, false), draws(0));
        // One point per level on the piece, the held tool and the chestplate.
        assertEquals(List.of(2, 2, 2), List.of(fx.repairSelf(), fx.repairMainHand(), fx.repairChest()));
        // The period tick resets the counter to 0.
        assertEquals(0, counter.counter);

        // Jumping the counter to slowPeriod - 1 makes the next call a period tick without looping.
        // Light 8 lies below the band that starts at 12, so nothing mends.
        counter.counter = solar.slowPeriod() - 1;
        Effects dark = ArmorRules.tick(SPEC, solar, counter, sit("head", 8, 2, 0, false), draws(0));
        assertEquals(0, dark.repairSelf() + dark.repairMainHand() + dark.repairChest());
    }

    @Test
    void stealthEnchantLengthensItsEffectsByLevelAgainstAnAttacker() {
        ArmorSpec.Behavior taydon = SPEC.behavior("taydon");
        SlotState counter = new SlotState();
        counter.counter = taydon.slowPeriod() - 1;
        Effects fx = ArmorRules.tick(SPEC, taydon, counter, sit("legs", 0, 0, 2, true), draws(0));
        assertEquals(List.of(new EffectSpec("minecraft:blindness", 80, 0)), fx.attacker());
        assertEquals(List.of(new EffectSpec("minecraft:strength", 120, 0)), fx.self());

        // The counter is set again so that this call also lands on the period tick and differs
        // only in having no attacker.
        counter.counter = taydon.slowPeriod() - 1;
        assertTrue(ArmorRules.tick(SPEC, taydon, counter, sit("legs", 0, 0, 2, false), draws(0)).attacker().isEmpty());
    }

    @Test
    void taydonBootsAndHelmReactOnlyOnASuccessfulRoll() {
        ArmorSpec.Behavior taydon = SPEC.behavior("taydon");
        // A draw of 0.5 fails and 0.1 succeeds, so the proc chance lies between them.
        assertNull(ArmorRules.bootsStealthOnHurt(taydon, draws(0.5)));
        ArmorRules.StealthReaction r = ArmorRules.bootsStealthOnHurt(taydon, draws(0.1));
        assertEquals("minecraft:blindness", r.attacker().id());
        assertEquals("minecraft:invisibility", r.self().id());

        ReaperHit hit = ArmorRules.helmReaperOnAttack(taydon, 3, draws(0.1));
        assertEquals(6.0f, hit.magicDamage());
        assertEquals(3, hit.xp());
        assertTrue(hit.resetHurtTime());
        assertNull(ArmorRules.helmReaperOnAttack(taydon, 3, draws(0.5)));
        // A second argument of 0 gives no hit even on a roll that succeeds at 3.
        assertNull(ArmorRules.helmReaperOnAttack(taydon, 0, draws(0.1)));
    }
}
