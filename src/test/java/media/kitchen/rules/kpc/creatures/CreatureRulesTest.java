/*
 * Loads the shipped creatures.json once and checks the rule sets for the cave-dwelling Lauscher,
 * the Wendigo, the dragon genome, the rest cycle and stature. Most checks are static calls with
 * hand-picked inputs at the edges of each threshold. The Lauscher Brain is stateful: its test
 * calls considerLair, hear and decide in sequence, and each expected mode depends on what the
 * earlier calls left behind.
 */
package media.kitchen.rules.kpc.creatures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.spec.CreaturesSpec;
import media.kitchen.rules.spec.SpecSource;

/** Lauscher, Wendigo, Drake genome, rest cycle and stature rules on the shipped creatures.json. */
class CreatureRulesTest {

    private static final CreaturesSpec SPEC = CreaturesSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(CreatureRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/creatures.json")));

    @Test
    void lauscherLairHearingAndModes() {
        CreaturesSpec.Lauscher s = SPEC.lauscher();
        // darkness = 255 - 17 x light must reach 200, humidity 24 (four water blocks)
        assertEquals(24, LauscherRules.humidity(s, 4, 0));
        // Light 3 gives darkness 255 - 51 = 204, which passes the 200 minimum, while light 4 gives
        // 187 and fails; a humidity of 23 fails even in full darkness.
        assertTrue(LauscherRules.isLairSite(s, 3, 24));
        assertFalse(LauscherRules.isLairSite(s, 4, 24));
        assertFalse(LauscherRules.isLairSite(s, 0, 23));
        // out of a pitch-dark lair at surface light 1 (238 + 30 >= 255), not at 2
        assertTrue(LauscherRules.shouldEmerge(s, 1, 255));
        assertFalse(LauscherRules.shouldEmerge(s, 2, 255));
        // Walking at the second pair of values is heard at 20. Sprinting is much louder, the
        // five-argument form adds a term that lowers the result to 14, and sneaking is heard at 0.
        assertEquals(20, LauscherRules.perceivedLoudness(s, LauscherRules.Action.WALK, 0, 10));
        assertEquals(89, LauscherRules.perceivedLoudness(s, LauscherRules.Action.SPRINT, 4, 5));
        assertEquals(14, LauscherRules.perceivedLoudness(s, LauscherRules.Action.WALK, 0, 0, 350));
        assertEquals(0, LauscherRules.perceivedLoudness(s, LauscherRules.Action.SNEAK, 4, 0));

        // One brain carries through the rest of this test, so the calls below must stay in this
        // order.
        LauscherRules.Brain b = new LauscherRules.Brain(s);
        assertTrue(b.considerLair(Vec3.ZERO, 0, 30));
        // 19 is just under the hearing threshold of 20, so the brain only prowls; a second sound
        // at 20 starts the hunt.
        b.hear(new Vec3(5, 0, 0), 19);
        assertEquals(LauscherRules.Mode.PROWLING, b.decide(0, 10).mode());
        b.hear(new Vec3(5, 0, 0), 20);
        assertEquals(LauscherRules.Mode.HUNTING, b.decide(0, 10).mode());
        assertEquals(LauscherRules.Mode.PROWLING, b.decide(0, 190).mode()); // 200 track ticks spent
        // A first argument of 15 sends the brain home to its lair, whatever its tracking time.
        assertEquals(LauscherRules.Mode.RETURNING, b.decide(15, 10).mode());
    }

    @Test
    void lauscherGenomeStaysInTheSpecRanges() {
        CreaturesSpec.Lauscher s = SPEC.lauscher();
        // Fifty seeds sample the genome, and every value must stay in its spec range. The hearing
        // threshold is 20 divided by the hearing gene, rounded, so a gene of 1.25 gives 16.
        for (long seed = 0; seed < 50; seed++) {
            LauscherGenomeRules.Genome g = LauscherGenomeRules.fromSeed(s.genetics(), seed);
            assertTrue(g.earColor() >= 0 && g.earColor() < 4);
            assertTrue(g.earSize() >= 0.85 && g.earSize() <= 1.20);
            assertTrue(g.hearing() >= 0.75 && g.hearing() <= 1.30);
            int threshold = LauscherGenomeRules.hearThreshold(s, g);
            assertEquals(Math.round(20 / g.hearing()), threshold);
        }
        // The default genome reproduces the base values of 20 and 200.
        assertEquals(20, LauscherGenomeRules.hearThreshold(s, LauscherGenomeRules.Genome.DEFAULT));
        assertEquals(200, LauscherGenomeRules.trackTicks(s, LauscherGenomeRules.Genome.DEFAULT));
    }

    @Test
    void wendigoGateHungerTrapsAndStonefall() {
        CreaturesSpec.Wendigo w = SPEC.wendigo();
        assertTrue(WendigoRules.gateOpen(w, 5, 4, true));   // 4 x 17 = 68
        // 5 x 17 = 85 fails where 68 passed, so the gate allows a limit between those two; a first
        // argument of 6 fails at 0, and the case with false fails too.
        assertFalse(WendigoRules.gateOpen(w, 5, 5, true));
        assertFalse(WendigoRules.gateOpen(w, 6, 0, true));
        assertFalse(WendigoRules.gateOpen(w, -10, 0, false));
        // 20 food gives warmth 255; 10 food leaves the Wendigo hungry and 11 does not.
        assertEquals(255, WendigoRules.warmthFromFood(w, 20));
        assertTrue(WendigoRules.hungry(w, WendigoRules.warmthFromFood(w, 10)));
        assertFalse(WendigoRules.hungry(w, WendigoRules.warmthFromFood(w, 11)));
        // An axe cuts vines in 0.6 seconds and a pickaxe in 1.5.
        assertEquals(0.6, WendigoRules.vineMineSeconds(w, "axe"), 1e-9);
        assertEquals(1.5, WendigoRules.vineMineSeconds(w, "pickaxe"), 1e-9);
        // Each rock drop is smaller than the one before it, 1 through 4, and index 5 gives null,
        // so callers must stop there.
        assertEquals(new WendigoRules.RockDrop(8, 60), WendigoRules.stonefall(w, 1));
        assertEquals(new WendigoRules.RockDrop(6, 47), WendigoRules.stonefall(w, 2));
        assertEquals(new WendigoRules.RockDrop(2, 20), WendigoRules.stonefall(w, 4));
        assertNull(WendigoRules.stonefall(w, 5));
    }

    @Test
    void dragonGenomeInheritsAndDrivesBehaviour() {
        CreaturesSpec.Genetics g = SPEC.genetics();
        DragonGenomeRules.Disposition d = new DragonGenomeRules.Disposition(0.5, 0.6, 0.5, 0.5, 0.8);
        // These dispositions give a home radius of 23.2, while all-0.5 gives 0, so the radius
        // grows with distance from neutral.
        assertEquals(23.2, DragonGenomeRules.homeRadius(g, d), 1e-9);
        assertEquals(0.0, DragonGenomeRules.homeRadius(g, new DragonGenomeRules.Disposition(0.5, 0.5, 0.5, 0.5, 0.5)));
        assertEquals(7.0, DragonGenomeRules.approachRadius(g, d), 1e-9);
        assertEquals(0.35, DragonGenomeRules.fleeBelow(g, d), 1e-9);
        assertEquals(0.024, DragonGenomeRules.huntChance(g, d), 1e-9);
        assertFalse(DragonGenomeRules.sociable(g, d));
        DragonGenomeRules.Genome a = new DragonGenomeRules.Genome(
                new DragonGenomeRules.Disposition(0.1, 0.1, 0.1, 0.1, 0.1), 0.1, 0.1, 0.1, "fire");
        DragonGenomeRules.Genome b = new DragonGenomeRules.Genome(
                new DragonGenomeRules.Disposition(0.9, 0.9, 0.9, 0.9, 0.9), 0.9, 0.9, 0.9, "water");
        // Parents at 0.1 and 0.9 give a mean of 0.5, and each checked gene must stay within 0.10
        // of it; the element is one parent's, never a mix.
        DragonGenomeRules.Genome mix = DragonGenomeRules.blend(g, a, b, 42L);
        for (double gene : new double[] {mix.disposition().aggression(), mix.disposition().greed(), mix.eyesight()}) {
            assertEquals(0.5, gene, 0.10 + 1e-9); // the mean, mutated by at most 10%
        }
        assertTrue(mix.element().equals("fire") || mix.element().equals("water"));
        // Breeding with the same seed must give equal genomes.
        assertEquals(DragonGenomeRules.breed(g, a, b, 9L), DragonGenomeRules.breed(g, a, b, 9L));
    }

    @Test
    void restCycleFollowsEachMobsRhythm() {
        CreaturesSpec.RestCycle rc = SPEC.restCycle();
        // A mob missing from the rest-cycle table falls back to CATHEMERAL.
        assertEquals(RestCycleRules.Rhythm.DIURNAL, RestCycleRules.rhythmFor(rc, "drake"));
        assertEquals(RestCycleRules.Rhythm.NOCTURNAL, RestCycleRules.rhythmFor(rc, "wendigo"));
        assertEquals(RestCycleRules.Rhythm.CATHEMERAL, RestCycleRules.rhythmFor(rc, "unknown"));
        assertTrue(RestCycleRules.coldSensitive(rc, "drake"));
        assertFalse(RestCycleRules.coldSensitive(rc, "lauscher"));
        // a drake sleeps at midnight, stays up at noon unless worn out (0.6 x fatigue reaches 0.6)
        assertTrue(RestCycleRules.wantsRest(rc, RestCycleRules.Rhythm.DIURNAL, 0.75, 0, 0));
        assertFalse(RestCycleRules.wantsRest(rc, RestCycleRules.Rhythm.DIURNAL, 0.25, 0.99, 0));
        assertTrue(RestCycleRules.wantsRest(rc, RestCycleRules.Rhythm.DIURNAL, 0.25, 1.0, 0));
        // Fatigue climbs from 0 to 0.6 over 12000 awake ticks and drops from 0.6 to 0 after 1200
        // resting ticks.
        assertEquals(0.6, RestCycleRules.fatigueStep(rc, 0, true, false, 12000), 1e-9);
        assertEquals(0.0, RestCycleRules.fatigueStep(rc, 0.6, true, true, 1200), 1e-9);
        // -5 degrees gives a chill of 0.5.
        assertEquals(0.5, RestCycleRules.chill(rc, -5), 1e-9);
        // The cut-off is exclusive: 199 rests and 200 does not.
        assertTrue(RestCycleRules.shouldRest(rc, true, 199, false));
        assertFalse(RestCycleRules.shouldRest(rc, true, 200, false));
    }

    @Test
    void statureScalesAttributesFromTheMobsBody() {
        CreaturesSpec.Stature st = SPEC.stature();
        // At scale 1 a drake stands 1.2 tall. Its mass is 70 scaled by the cube of 1.2 / 1.8, then
        // by the drake's own factors of 1.4 and 1.1.
        StatureRules.Profile drake = StatureRules.deriveFor(st, "drake", 1.0);
        assertEquals(1.2, drake.height(), 1e-9);
        assertEquals(70 * Math.pow(1.2 / 1.8, 3) * 1.4 * 1.1, drake.mass(), 1e-9);
        StatureRules.Attributes a = StatureRules.attributes(st, drake);
        // Move speed scales by height ratio to the power 0.65, about 0.768 here.
        assertEquals(Math.pow(1.2 / 1.8, 0.65), a.moveSpeedMult(), 1e-9);
        assertEquals(0.6, a.stepHeight(), 1e-9); // 0.6 x 2/3 is raised to the 0.6 minimum
        assertEquals(0.0, a.attackKnockbackAdd(), 1e-9);
        // a hatchling-sized drake is held at the 0.6 move-speed minimum
        assertEquals(0.6, StatureRules.attributes(st, StatureRules.deriveFor(st, "drake", 0.3)).moveSpeedMult(), 1e-9);
        // a grown ancestor boss (scale 2) hits harder: strength 1.6 x 2.5 / 1.8 - 1
        StatureRules.Attributes boss = StatureRules.attributes(st, StatureRules.deriveFor(st, "ancestor", 2.0));
        assertEquals(1.6 * 2.5 / 1.8 - 1, boss.attackKnockbackAdd(), 1e-9);
        // A Lauscher at scale 1 stands exactly 1.8, the reference height, so it scales to 1
        // everywhere.
        assertEquals(1.8, StatureRules.deriveFor(st, "lauscher", 1.0).height(), 1e-9);
    }
}
