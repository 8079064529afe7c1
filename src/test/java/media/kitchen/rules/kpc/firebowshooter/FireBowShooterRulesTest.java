/*
 * Checks the fire bow shooter's attack roll and fireball fan against firebow_shooter.json. A stub
 * Rng returns a chosen integer roll, so the tests can probe each boundary between attack bands. It
 * also fixes every fractional draw at 0.5, which makes the fireball speed predictable.
 */
package media.kitchen.rules.kpc.firebowshooter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.firebowshooter.FireBowShooterRules.Attack;
import media.kitchen.rules.spec.FireBowShooterSpec;
import media.kitchen.rules.spec.SpecSource;
import org.junit.jupiter.api.Test;

/** The shooter's attack roll and fireball fan, on the shipped firebow_shooter.json. */
class FireBowShooterRulesTest {

    private static final FireBowShooterSpec SPEC = FireBowShooterSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(FireBowShooterRulesTest.class.getClassLoader(), "kitchen_spec")
                    .read("kpc/firebow_shooter.json")));

    /** nextInt returns the given roll; the other draws return 0.5. */
    private static Rng roll(int r) {
        // nextInt ignores its bound, so callers must pass a roll that already lies inside it.
        return new Rng() {
            public double nextDouble() { return 0.5; }
            public int nextInt(int bound) { return r; }
            public float nextFloat() { return 0.5f; }
        };
    }

    @Test
    void eachAttackOwnsTheRollsFromItsFloor() {
        // Rolls below the fireball floor are lava bursts, rolls from that floor up to one below
        // the lightning floor are fireballs, and the rest up to bound minus one are lightning;
        // each floor belongs to the band above it.
        int fb = SPEC.fireballFloor(), lt = SPEC.lightningFloor();
        assertEquals(Attack.LAVA_BURST, FireBowShooterRules.rollAttack(SPEC, roll(fb - 1)));
        assertEquals(Attack.FIREBALL_BARRAGE, FireBowShooterRules.rollAttack(SPEC, roll(fb)));
        assertEquals(Attack.FIREBALL_BARRAGE, FireBowShooterRules.rollAttack(SPEC, roll(lt - 1)));
        assertEquals(Attack.LIGHTNING_STRIKE, FireBowShooterRules.rollAttack(SPEC, roll(lt)));
        assertEquals(Attack.LIGHTNING_STRIKE, FireBowShooterRules.rollAttack(SPEC, roll(SPEC.attackRollBound() - 1)));
    }

    @Test
    void fireballsFanAboutTheAimAtTheRolledSpeed() {
        FireBowShooterSpec.FireballBarrage b = SPEC.fireballBarrage();
        // The aim points straight along -z, so each fireball's yaw can be read as atan2(x, -z).
        List<Vec3> v = FireBowShooterRules.fireballVelocities(b, new Vec3(0, 0, -5), roll(0));
        assertEquals(b.count(), v.size());
        // With the speed draw fixed at 0.5, every fireball's length must equal speedMin plus half
        // of speedRange; the fan turns the direction but never changes the length.
        double speed = b.speedMin() + 0.5 * b.speedRange();
        for (Vec3 x : v) assertEquals(speed, x.length(), 1e-9);
        // Neighbours are one angle step apart in yaw; the outermost span (count - 1) steps.
        double first = Math.toDegrees(Math.atan2(v.get(0).x(), -v.get(0).z()));
        double last = Math.toDegrees(Math.atan2(v.get(v.size() - 1).x(), -v.get(v.size() - 1).z()));
        // For example, 5 fireballs with a 10-degree step must span 40 degrees from the first to
        // the last.
        assertEquals((b.count() - 1) * b.angleStepDegrees(), Math.abs(last - first), 1e-9);
    }
}
