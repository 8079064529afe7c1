package media.kitchen.rules.kpc.armor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Rng;
import media.kitchen.rules.spec.ArmorSpec;

/**
 * The shared armor behavior engine: what one worn piece does this tick, and the taydon boots' and
 * helm's reactions to hits. The rules only decide; the caller applies the result to the world.
 */
public final class ArmorRules {

    private ArmorRules() {}

    /** Per-slot state kept with the player: ticks counted into the current slow period. */
    public static final class SlotState {
        public int counter;

        public SlotState() {}
    }

    /**
     * What the piece's wearer is in this tick. {@code slot} is "head", "chest", "legs" or "feet";
     * {@code sunLight} is 0 without a sky; {@code effectRemaining} gives the ticks left of an
     * effect on the wearer, -1 when it is absent.
     */
    public record Situation(String slot, boolean skyLit, int sunLight, float health, float maxHealth,
            boolean inLava, boolean onFire, boolean sneaking, int tickCount, int sunBlessingLevel,
            int stealthLevel, boolean hasAttacker, boolean mainHandDamageable, boolean chestDamageable,
            ToIntFunction<String> effectRemaining) {
    }

    /**
     * The lava walker's world actions: turn soul fire underfoot into fire, try the fire offsets in
     * order (at most one fire is placed), and throw ash around a sneaking wearer.
     */
    public record Lava(boolean soulFireToFire, List<Offset> fireAttempts, boolean ashParticles,
            int ashRadius, double ashChance, int ashMaxParticles) {
    }

    /**
     * Everything one piece does this tick. Effects in {@code self} go to the wearer and those in
     * {@code attacker} to the last attacker; repairs are durability points; a negative
     * {@code fallDistanceDelta} shortens the fall; {@code lava} is null when the lava walker does
     * nothing this tick.
     */
    public record Effects(List<EffectSpec> self, List<EffectSpec> attacker, float heal, boolean extinguish,
            int repairSelf, int repairMainHand, int repairChest, float exhaustion,
            double fallDistanceDelta, Lava lava) {
    }

    /** The taydon boots' answer to a hit: blind the attacker, hide the wearer. */
    public record StealthReaction(EffectSpec attacker, EffectSpec self) {
    }

    /** The taydon helm's Reaper strike: extra magic damage, an optional hurt-time reset, and XP. */
    public record ReaperHit(float magicDamage, boolean resetHurtTime, int xp) {
    }

    /**
     * One tick of a worn piece. A light_band behavior acts only under a sky with the light inside
     * its band; every other kind always acts. The slot counter runs every tick and closes a slow
     * period every {@code slowPeriod} ticks; healing, repair, exhaustion and the stealth enchant
     * act once per period, the rest every tick. Effects on the wearer are only handed out while
     * fewer than {@code effectRefreshBelow} ticks of them remain, so they roll on without being
     * re-issued every tick. Fall reduction and the lava walker belong to the boots only.
     */
    public static Effects tick(ArmorSpec spec, ArmorSpec.Behavior b, SlotState counter, Situation sit, Rng rng) {
        // A slow period of 0 or less closes every tick.
        boolean period = ++counter.counter >= Math.max(1, b.slowPeriod());
        if (period) counter.counter = 0;

        boolean active = !b.isLightBand() || (sit.skyLit() && b.inBand(sit.sunLight()));
        if (!active) return new Effects(List.of(), List.of(), 0f, false, 0, 0, 0, 0f, 0, null);

        List<EffectSpec> self = new ArrayList<>();
        List<EffectSpec> attacker = new ArrayList<>();
        for (EffectSpec e : b.effects()) refresh(spec, sit, e, self);
        // speedBelowHealth is in health points, not a fraction.
        if (b.speedEffect() != null && sit.health() < b.speedBelowHealth()) refresh(spec, sit, b.speedEffect(), self);

        float heal = 0f;
        int repairSelf = 0, repairMainHand = 0, repairChest = 0;
        float exhaustion = 0f;
        if (period) {
            // Both heals add up: health 4 of 20 with a 0.5 fraction, heal amount 2 and 1 per
            // period gives 3.
            if (sit.health() < sit.maxHealth() * b.healBelowFraction()) heal += (float) b.healAmount();
            if (sit.health() < sit.maxHealth()) heal += (float) b.healPerPeriod();
            repairSelf = b.repairSelfPerPeriod();
            // Sun Blessing mends this piece, the held tool and the chestplate while the wearer
            // stands in light; the chest piece itself is only mended once.
            int blessing = sit.sunLight() > 0 ? b.sunBlessingRepairPerLevel() * sit.sunBlessingLevel() : 0;
            repairSelf += blessing;
            if (sit.mainHandDamageable()) repairMainHand = blessing;
            if (sit.chestDamageable() && !"chest".equals(sit.slot())) repairChest = blessing;
            exhaustion = b.exhaustionPerPeriod();
            // The stealth enchant lengthens both effects by its level: level 2 doubles them.
            if (sit.stealthLevel() > 0 && sit.hasAttacker()) {
                if (b.stealthAttackerBlindness() != null) attacker.add(lengthened(b.stealthAttackerBlindness(), sit.stealthLevel()));
                if (b.stealthSelfStrength() != null) self.add(lengthened(b.stealthSelfStrength(), sit.stealthLevel()));
            }
        }
        boolean extinguish = b.extinguish() && sit.onFire();

        boolean feet = "feet".equals(sit.slot());
        double fall = feet && b.bootsFallReduction() > 0 ? -b.bootsFallReduction() : 0;
        Lava lava = feet && b.lavaWalker() != null ? lavaWalker(spec, b.lavaWalker(), sit, rng, self) : null;

        return new Effects(List.copyOf(self), List.copyOf(attacker), heal, extinguish, repairSelf,
                repairMainHand, repairChest, exhaustion, fall, lava);
    }

    /**
     * The lava walker: fire resistance always, resistance and strength while in lava; every
     * {@code everyTicks} a roll for a fire trail around the boots; every {@code sneakEveryTicks}
     * of sneaking, invisibility and ash. Null when neither pulse falls on this tick.
     */
    private static Lava lavaWalker(ArmorSpec spec, ArmorSpec.LavaWalker w, Situation sit, Rng rng,
            List<EffectSpec> self) {
        refresh(spec, sit, w.fireResistance(), self);
        if (sit.inLava()) {
            refresh(spec, sit, w.resistance(), self);
            refresh(spec, sit, w.strength(), self);
        }
        // An interval of 0 or less never pulses.
        boolean pulse = w.everyTicks() > 0 && sit.tickCount() % w.everyTicks() == 0;
        boolean sneakPulse = sit.sneaking() && w.sneakEveryTicks() > 0 && sit.tickCount() % w.sneakEveryTicks() == 0;
        if (!pulse && !sneakPulse) return null;

        List<Offset> fire = new ArrayList<>();
        if (pulse && rng.nextDouble() < w.spawnFireChance()) {
            int spread = Math.max(0, w.spawnFireSpread());
            for (int i = 0; i < w.spawnFireAttempts(); i++) {
                Offset o = new Offset(rng.nextInt(2 * spread + 1) - spread, 0, rng.nextInt(2 * spread + 1) - spread);
                // The wearer's own block is skipped, so the boots never light their own feet.
                if (!o.equals(Offset.ZERO)) fire.add(o);
            }
        }
        if (sneakPulse) refresh(spec, sit, w.sneakInvisibility(), self);
        // The caller draws nextInt(ashMaxParticles), so ash needs a positive maximum.
        boolean ash = sneakPulse && w.sneakAshMaxParticles() > 0;
        return new Lava(pulse && w.soulFireToFire(), List.copyOf(fire), ash, w.sneakAshRadius(),
                w.sneakAshChance(), w.sneakAshMaxParticles());
    }

    /**
     * The taydon boots' reaction to a hit by a living attacker: null when the behavior has no
     * boots stealth or the chance roll fails.
     */
    public static StealthReaction bootsStealthOnHurt(ArmorSpec.Behavior taydonBoots, Rng rng) {
        ArmorSpec.BootsStealth bs = taydonBoots.bootsStealth();
        if (bs == null || !rng.chance(bs.chance())) return null;
        return new StealthReaction(bs.attackerBlindness(), bs.selfInvisibility());
    }

    /**
     * The helm's Reaper on a melee hit: magic damage and XP scale with the enchantment level.
     * Null when the behavior has no Reaper, the level is 0 or less, or the chance roll fails.
     */
    public static ReaperHit helmReaperOnAttack(ArmorSpec.Behavior helm, int reaperLevel, Rng rng) {
        ArmorSpec.HelmReaper hr = helm.helmReaper();
        // Without the enchantment no roll is drawn.
        if (hr == null || reaperLevel <= 0 || !rng.chance(hr.chance())) return null;
        // Level 3 at 2.0 damage and 4 XP per level gives 6.0 damage and 12 XP.
        return new ReaperHit((float) (hr.magicDamagePerLevel() * reaperLevel), hr.resetHurtTime(),
                hr.xpPerLevel() * reaperLevel);
    }

    /** Adds the effect when fewer than effectRefreshBelow ticks of it remain on the wearer. */
    private static void refresh(ArmorSpec spec, Situation sit, EffectSpec e, List<EffectSpec> out) {
        if (sit.effectRemaining().applyAsInt(e.id()) < spec.effectRefreshBelow()) out.add(e);
    }

    private static EffectSpec lengthened(EffectSpec e, int level) {
        return new EffectSpec(e.id(), e.duration() * level, e.amplifier());
    }
}
