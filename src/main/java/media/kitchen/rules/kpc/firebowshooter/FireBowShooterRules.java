package media.kitchen.rules.kpc.firebowshooter;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.FireBowShooterSpec;

/**
 * The fire-bow shooter's rolls and aim: which attack it casts, how its fireballs fan out, the
 * lightning's push and teleport, its death loot and its Halloween pumpkin.
 */
public final class FireBowShooterRules {

    private FireBowShooterRules() {}

    /** The three attacks the shooter can roll. */
    public enum Attack { FIREBALL_BARRAGE, LIGHTNING_STRIKE, LAVA_BURST }

    /**
     * Rolls 0..attackRollBound-1. Each of the fireball and lightning attacks owns the rolls from
     * its floor up to the next higher floor (or the bound); rolls below both floors are a lava
     * burst. With bound 10, fireball floor 3 and lightning floor 7: 0-2 lava, 3-6 fireballs,
     * 7-9 lightning.
     */
    public static Attack rollAttack(FireBowShooterSpec s, Rng rng) {
        int roll = rng.nextInt(Math.max(1, s.attackRollBound()));
        boolean fireball = roll >= s.fireballFloor();
        boolean lightning = roll >= s.lightningFloor();
        // When both floors are passed, the higher floor wins; equal floors go to lightning.
        if (fireball && lightning) return s.fireballFloor() > s.lightningFloor() ? Attack.FIREBALL_BARRAGE : Attack.LIGHTNING_STRIKE;
        if (lightning) return Attack.LIGHTNING_STRIKE;
        if (fireball) return Attack.FIREBALL_BARRAGE;
        return Attack.LAVA_BURST;
    }

    /**
     * One velocity per fireball: {@code count} directions fanned horizontally about the aim,
     * {@code angleStepDegrees} apart and centred on it, each at its own speed of
     * {@code speedMin} plus up to {@code speedRange}. The aim need not be normalized.
     */
    public static List<Vec3> fireballVelocities(FireBowShooterSpec.FireballBarrage b, Vec3 aim, Rng rng) {
        Vec3 dir = aim.normalize();
        List<Vec3> out = new ArrayList<>();
        for (int i = 0; i < b.count(); i++) {
            // Three fireballs at 10 degrees fly at -10, 0 and +10 about the aim.
            double a = Math.toRadians((i - (b.count() - 1) / 2.0) * b.angleStepDegrees());
            double cos = Math.cos(a), sin = Math.sin(a);
            Vec3 turned = new Vec3(dir.x() * cos - dir.z() * sin, dir.y(), dir.x() * sin + dir.z() * cos);
            out.add(turned.scale(b.speedMin() + rng.nextDouble() * b.speedRange()));
        }
        return out;
    }

    /** The lightning's push: {@code knockbackMin} plus up to {@code knockbackRange}, in a random horizontal direction. */
    public static Vec3 lightningKnockback(FireBowShooterSpec.LightningStrike l, Rng rng) {
        double strength = l.knockbackMin() + rng.nextDouble() * l.knockbackRange();
        double a = rng.nextDouble() * Math.PI * 2.0;
        return new Vec3(Math.cos(a) * strength, 0.0, Math.sin(a) * strength);
    }

    /** Whether the shooter follows its lightning with a teleport: numerator in denominator. */
    public static boolean lightningTeleports(FireBowShooterSpec.LightningStrike l, Rng rng) {
        // A denominator of 0 or less never teleports.
        return l.teleportChanceDenominator() > 0 && rng.nextInt(l.teleportChanceDenominator()) < l.teleportChanceNumerator();
    }

    /** A "1 in N" death-loot roll, N shortened by looting (see {@link FireBowShooterSpec.OnDeath#chanceDenominator}). */
    public static boolean onDeathRoll(int base, int lootingLevel, Rng rng) {
        return rng.nextInt(FireBowShooterSpec.OnDeath.chanceDenominator(base, lootingLevel)) == 0;
    }

    /** How many Almighty tokens drop once their roll succeeded: 1 to {@code tokenAlmightyCountMax}. */
    public static int tokenAlmightyCount(FireBowShooterSpec.OnDeath od, Rng rng) {
        // A maximum of 0 or less drops none.
        return od.tokenAlmightyCountMax() <= 0 ? 0 : 1 + rng.nextInt(od.tokenAlmightyCountMax());
    }

    /** On the Halloween date, a {@code chance} roll for a pumpkin head; never on other days. */
    public static boolean wearsPumpkin(FireBowShooterSpec.Halloween h, int month1to12, int day, Rng rng) {
        return month1to12 == h.month() && day == h.day() && rng.chance(h.chance());
    }

    /** Whether the pumpkin head is a jack o'lantern rather than a carved pumpkin. */
    public static boolean pumpkinIsJackOLantern(FireBowShooterSpec.Halloween h, Rng rng) {
        return rng.chance(h.jackOLanternChance());
    }
}
