/*
 * Exercises AncestorRules on the spec parsed from ancestors.json, working through the goldenmane,
 * frostfang and stonehide entries. The tests cover stat scaling, phase-based cooldowns, ability
 * choice and relic blessings. The HALF Rng makes every random draw constant, so choose() decides
 * on weights alone.
 */
package media.kitchen.rules.kpc.ancestors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.spec.AncestorsSpec;
import media.kitchen.rules.spec.SpecSource;

/** The boss scaler, phases and cooldowns, the AI's pick and the relic blessing on the shipped ancestors.json. */
class AncestorRulesTest {

    private static final AncestorsSpec SPEC = AncestorsSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(AncestorRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/ancestors.json")));

    /** Every draw is 0.5: a neutral weight factor of 1.0. */
    private static final Rng HALF = new Rng() {
        @Override public double nextDouble() { return 0.5; }
        // nextInt always returns 0, the lowest choice for any bound.
        @Override public int nextInt(int bound) { return 0; }
        @Override public float nextFloat() { return 0.5f; }
    };

    @Test
    void bossScalesFromUnits() {
        AncestorsSpec.Boss b = SPEC.boss();
        AncestorsSpec.Ancestor lion = SPEC.get("goldenmane");
        // Health scales linearly with the last argument: 300 × 1.5 = 450.
        assertEquals(300, AncestorRules.maxHealth(b, lion, 1.0), 1e-9);
        assertEquals(450, AncestorRules.maxHealth(b, lion, 1.5), 1e-9);
        assertEquals(8, AncestorRules.attackDamage(b, lion), 1e-9);
        assertEquals(0.3, AncestorRules.moveSpeed(b, lion), 1e-9);
        AncestorsSpec.Ability roar = lion.abilities().get(0);
        assertEquals(5.4, AncestorRules.amount(b, roar, "dmg"), 1e-9);
        assertEquals(4, AncestorRules.distance(b, roar, "radius", 3), 1e-9);
        AncestorsSpec.Ability shard = SPEC.get("frostfang").abilities().get(0);
        // The expected value is 32 × 0.035 = 1.12.
        assertEquals(32 * 0.035, AncestorRules.projectileSpeed(b, shard), 1e-9);
        assertEquals(20, AncestorRules.seconds(lion.ult(), "vault", 0));
    }

    @Test
    void phasesShortenCooldownsDownToTheFloor() {
        AncestorsSpec.Boss b = SPEC.boss();
        // Lower health gives a higher phase: 0.7 is phase 0, 0.5 is phase 1, and 0.3 is phase 2.
        assertEquals(0, AncestorRules.phaseOf(b, 0.7));
        assertEquals(1, AncestorRules.phaseOf(b, 0.5));
        assertEquals(2, AncestorRules.phaseOf(b, 0.3));
        AncestorsSpec.Ability roar = SPEC.get("goldenmane").abilities().get(0); // 8 s
        // 8 s at 20 ticks per second is 160 ticks. In phase 2 that becomes 160 × 0.64 = 102.4, and
        // the fraction is dropped.
        assertEquals(160, AncestorRules.cooldownTicks(b, roar, 0));
        assertEquals(102, AncestorRules.cooldownTicks(b, roar, 2)); // x 0.8^2
        AncestorsSpec.Ability shard = SPEC.get("frostfang").abilities().get(0); // 4 s
        // 4 s is 80 ticks, and 80 × 0.64 = 51.2 becomes 51.
        assertEquals(51, AncestorRules.cooldownTicks(b, shard, 2));
        assertEquals(40, AncestorRules.cooldownTicks(b, shard, 4)); // 32.8 is raised to min_ability_cooldown_ticks
    }

    @Test
    void theAiHealsLowUltsCloseAndClosesGaps() {
        AncestorsSpec.Ancestor lion = SPEC.get("goldenmane"); // Sunroar(nova), Pounce(dash), Mane of Dawn(heal), ult
        // There is one ready flag per ability slot, and index 3 is the ult. The next two calls
        // differ only in health fraction: at 0.4 the heal wins, and at 0.9 the ult does.
        boolean[] all = {true, true, true, true};
        assertEquals(2, AncestorRules.choose(lion, all, 10, 0.4, HALF));
        assertEquals(3, AncestorRules.choose(lion, all, 10, 0.9, HALF));
        boolean[] noUlt = {true, true, true, false};
        assertEquals(1, AncestorRules.choose(lion, noUlt, 10, 0.9, HALF)); // gap closer beyond 5 blocks
        assertEquals(0, AncestorRules.choose(lion, noUlt, 3, 0.9, HALF));  // close move within 5
        // With no ability ready, choose returns -1 rather than an index.
        assertEquals(-1, AncestorRules.choose(lion, new boolean[4], 3, 0.9, HALF));
        AncestorsSpec.Ancestor wolf = SPEC.get("frostfang"); // Ice Shard(bolt), Hailfan(volley), Snowstep(blink), ult
        boolean[] wolfNoUlt = {true, true, true, false};
        assertEquals(2, AncestorRules.choose(wolf, wolfNoUlt, 10, 0.9, HALF)); // blink 3.0 over bolts 2.0
        assertEquals(0, AncestorRules.choose(wolf, wolfNoUlt, 4, 0.9, HALF));  // bolts 2.0 over blink 0.3
    }

    @Test
    void relicsBlessByTheUltsArchetype() {
        // The blessing effect depends on the archetype of each ancestor's ult.
        assertEquals("minecraft:jump_boost", AncestorRules.blessing(SPEC.relic(), SPEC.get("goldenmane")));
        assertEquals("minecraft:haste", AncestorRules.blessing(SPEC.relic(), SPEC.get("stonehide")));
        assertEquals("minecraft:speed", AncestorRules.blessing(SPEC.relic(), SPEC.get("frostfang")));
        assertEquals(AncestorRules.Verb.WAVE, AncestorRules.verbOf(SPEC.get("stonehide").ult().archetype()));
        // An unknown archetype name falls back to NOVA.
        assertEquals(AncestorRules.Verb.NOVA, AncestorRules.verbOf("unheard_of"));
    }
}
