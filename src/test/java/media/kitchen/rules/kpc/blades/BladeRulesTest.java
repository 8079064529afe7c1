/*
 * Loads the sentinel blade spec from the shipped sentinel_blade.json and checks four rule sets.
 * ItemBrainRules turns gene values into brain parameters, biases them by material, boosts them by
 * gem and breeds them. SentinelRules steps the flight brain one tick and decides what it perceives
 * and which target it picks. LegendaryWeaponRules forges seeded weapons. Params built from genes
 * feed SentinelRules.update, so the flight tests depend on the gene mapping that the first test
 * checks.
 */
package media.kitchen.rules.kpc.blades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.spec.SentinelBladeSpec;
import media.kitchen.rules.spec.SpecSource;

/** The sentinel blade's genes, flight brain and legendary roll on the shipped sentinel_blade.json. */
class BladeRulesTest {

    /**
     * Parsed once at class load and shared read-only by every test.
     */
    private static final SentinelBladeSpec SPEC = SentinelBladeSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(BladeRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/sentinel_blade.json")));

    /**
     * Sets all six gene values to v with the NEAREST temper, giving the extremes used to probe
     * each end of a range.
     */
    private static ItemBrainRules.Genes all(double v) {
        return new ItemBrainRules.Genes(v, v, v, v, v, v, ItemBrainRules.Temper.NEAREST);
    }

    @Test
    void genesMapOntoTheBrainRanges() {
        // Balanced genes land on the middle of each range: range 14, half angle 1.1 rad, recall at
        // 0.25 charge and cooldown 20.
        ItemBrainRules.Params mid = ItemBrainRules.params(SPEC.genes(), ItemBrainRules.Genes.BALANCED);
        assertEquals(14.0, mid.range(), 1e-9);
        assertEquals(1.1, mid.halfAngle(), 1e-9);
        assertEquals(0.25, mid.recallAt(), 1e-9);
        assertEquals(20, mid.cooldown());
        // verve runs its ranges downward: more verve, cheaper strikes and a shorter cooldown
        ItemBrainRules.Params keen = ItemBrainRules.params(SPEC.genes(), all(1));
        // At verve 1 the strike cost falls to 0.7 and the cooldown to 10. With the all-0 case
        // below at 30 and the balanced case at 20, the cooldown runs linearly from 30 down to 10.
        assertEquals(0.7, keen.strikeCostMul(), 1e-9);
        assertEquals(10, keen.cooldown());
        assertEquals(1.1, keen.speed(), 1e-9);
        assertEquals(30, ItemBrainRules.params(SPEC.genes(), all(0)).cooldown());
    }

    @Test
    void materialsBiasAndGemsBoost() {
        // Seed 77 gives the baseline genes. Iron leaves them unchanged, while silver adds 0.15
        // acuity and 0.10 coverage, each capped at 1, and leaves verve alone.
        ItemBrainRules.Genes plain = ItemBrainRules.reroll(77L);
        assertEquals(plain, ItemBrainRules.rollMaterial(SPEC.genes(), "iron", 77L));
        ItemBrainRules.Genes silver = ItemBrainRules.rollMaterial(SPEC.genes(), "silver", 77L);
        assertEquals(Math.min(1, plain.acuity() + 0.15), silver.acuity(), 1e-9);
        assertEquals(Math.min(1, plain.coverage() + 0.10), silver.coverage(), 1e-9);
        assertEquals(plain.verve(), silver.verve(), 1e-9);
        // The gem map gives trait names by item id; socketing the ruby raises a balanced blade's
        // aggression to 0.8.
        String trait = SPEC.genes().gems().get("kitchenparkour:ruby");
        assertEquals("aggression", trait);
        assertEquals(0.8, ItemBrainRules.socket(SPEC.genes(), ItemBrainRules.Genes.BALANCED, trait).aggression(), 1e-9);
        // Parents of 0.2 and 0.8 with seed 5 should give each trait within 0.10 of one parent's
        // value, not a blend near 0.5.
        ItemBrainRules.Genes child = ItemBrainRules.breed(SPEC.genes(), all(0.2), all(0.8), 5L);
        for (String t : ItemBrainRules.TRAITS) {
            double g = child.trait(t);
            assertTrue(Math.abs(g - 0.2) <= 0.10 + 1e-9 || Math.abs(g - 0.8) <= 0.10 + 1e-9, t + "=" + g);
        }
    }

    @Test
    void flightStrikesReturnsAndSnapsHome() {
        ItemBrainRules.Params p = ItemBrainRules.params(SPEC.genes(), ItemBrainRules.Genes.BALANCED);
        // The blade starts 5 blocks ahead of its owner along z, facing +z, so a target at z 12
        // lies straight ahead.
        Vec3 owner = new Vec3(0, 64, 0), blade = new Vec3(0, 64, 5), heading = new Vec3(0, 0, 1);
        // a sensed target pulls a hovering blade into flight, one speed step toward it
        SentinelRules.Step chase = SentinelRules.update(SPEC, p, SentinelRules.Mode.HOVER, blade, heading, owner,
                new Vec3(0, 64, 12), null, 100, 0, false, 0);
        assertEquals(SentinelRules.Intent.PURSUE, chase.intent());
        // One tick moves the blade exactly one speed step along z, from 5 to 5 + speed.
        assertEquals(5 + p.speed(), chase.pos().z(), 1e-9);
        // a recall made while it hovers is kept through the tick a sensed target pulls it into flight
        assertTrue(SentinelRules.update(SPEC, p, SentinelRules.Mode.HOVER, blade, heading, owner,
                new Vec3(0, 64, 12), null, 100, 0, true, 0).recalled());
        // within strike reach and off cooldown: strike, and the cooldown restarts
        SentinelRules.Step hit = SentinelRules.update(SPEC, p, SentinelRules.Mode.FLYING, blade, heading, owner,
                new Vec3(0, 64, 6), null, 100, 1, false, 0);
        assertEquals(SentinelRules.Intent.STRIKE, hit.intent());
        // A strike restarts the cooldown at the full value from the params.
        assertEquals(p.cooldown(), hit.cooldown());
        // below max(return_charge 10, 100 x recall_at 0.25) = 25 charge the blade heads home
        assertEquals(SentinelRules.Intent.RETURNING, SentinelRules.update(SPEC, p, SentinelRules.Mode.FLYING,
                blade, heading, owner, new Vec3(0, 64, 6), null, 24, 0, false, 0).intent());
        // At 26 charge, just over the threshold of 25, the same situation strikes instead of
        // returning.
        assertEquals(SentinelRules.Intent.STRIKE, SentinelRules.update(SPEC, p, SentinelRules.Mode.FLYING,
                blade, heading, owner, new Vec3(0, 64, 6), null, 26, 0, false, 0).intent());
        // with nothing sensed the blade circles its owner at 0.8 x speed
        SentinelRules.Step idle = SentinelRules.update(SPEC, p, SentinelRules.Mode.HOVER, blade, heading, owner,
                null, null, 100, 0, false, 0);
        assertEquals(SentinelRules.Mode.HOVER, idle.mode());
        // With nothing sensed the mode stays HOVER, and the blade moves exactly 0.8 x speed from
        // where it started at (0, 64, 5).
        assertEquals(p.speed() * 0.8, new Vec3(idle.pos().x(), idle.pos().y() - 64, idle.pos().z() - 5).length(), 1e-9);
        // A returning blade 0.5 from its owner, with the recall flag set, is caught: it becomes
        // HELD and sits exactly at the owner's position.
        SentinelRules.Step home = SentinelRules.update(SPEC, p, SentinelRules.Mode.RETURNING,
                new Vec3(0, 64, 0.5), heading, owner, null, null, 50, 0, true, 0);
        assertEquals(SentinelRules.Mode.HELD, home.mode());
        assertEquals(owner, home.pos());
    }

    @Test
    void perceptionConeAndTemper() {
        ItemBrainRules.Params p = ItemBrainRules.params(SPEC.genes(), ItemBrainRules.Genes.BALANCED);
        Vec3 at = Vec3.ZERO, ahead = new Vec3(0, 0, 1);
        // half angle 1.1 rad (about 63 degrees), range 14
        assertTrue(SentinelRules.perceives(p, at, ahead, new Vec3(Math.sin(1.0) * 10, 0, Math.cos(1.0) * 10)));
        assertFalse(SentinelRules.perceives(p, at, ahead, new Vec3(Math.sin(1.2) * 10, 0, Math.cos(1.2) * 10)));
        assertFalse(SentinelRules.perceives(p, at, ahead, new Vec3(0, 0, 15)));
        // Each candidate differs from the others in one field, so each temper picks a different
        // id.
        List<SentinelRules.Candidate> seen = List.of(
                new SentinelRules.Candidate(1, at, 0.9, 5, 3),
                new SentinelRules.Candidate(2, at, 0.2, 5, 8),
                new SentinelRules.Candidate(3, at, 0.9, 40, 9));
        assertEquals(1, SentinelRules.choose(ItemBrainRules.Temper.NEAREST, seen).id());
        assertEquals(2, SentinelRules.choose(ItemBrainRules.Temper.WEAKEST, seen).id());
        assertEquals(3, SentinelRules.choose(ItemBrainRules.Temper.BOLDEST, seen).id());
    }

    @Test
    void legendaryRollScalesWithTierAndPicksTheElementsProc() {
        SentinelBladeSpec.Legendary l = SPEC.legendary();
        // Forging is deterministic: the same seed, element and tier give an equal weapon.
        LegendaryWeaponRules.Weapon w = LegendaryWeaponRules.forge(l, 1234L, "storm", 2);
        assertEquals(w, LegendaryWeaponRules.forge(l, 1234L, "storm", 2));
        assertEquals("lightning_arc", w.proc());
        assertEquals(1.7, LegendaryWeaponRules.tierMul(l, 2), 1e-9);
        // At tier 2 the multiplier is 1.7, so the rolled damage falls between 8 x 1.7 and 14 x
        // 1.7.
        assertTrue(w.baseDamage() >= 8 * 1.7 && w.baseDamage() <= 14 * 1.7, "damage " + w.baseDamage());
        assertEquals(w.baseDamage() * 0.5, LegendaryWeaponRules.attackDamage(l, w), 1e-9);
        double speed = LegendaryWeaponRules.attackSpeed(w);
        assertTrue(speed >= 1 / 0.9 && speed <= 2.0, "speed " + speed);
        // The same seed at tier 0 gives exactly the tier 2 damage divided by 1.7, so the tier
        // scales the roll and the seed fixes it whatever the element. An unknown element gets the
        // proc "none".
        LegendaryWeaponRules.Weapon base = LegendaryWeaponRules.forge(l, 1234L, "fire", 0);
        assertEquals("flame_wave", base.proc());
        assertEquals(w.baseDamage() / 1.7, base.baseDamage(), 1e-9);
        assertEquals("none", LegendaryWeaponRules.forge(l, 1234L, "void", 0).proc());
    }
}
