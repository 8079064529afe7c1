package media.kitchen.rules.kpc.blades;

import media.kitchen.rules.spec.SentinelBladeSpec;

/**
 * Legendary weapon rolling: one blade weapon rolled deterministically from a
 * seed, an element and a tier, using the spec's blade archetype ranges.
 *
 * <h3>Stats</h3>
 * {@code attackDamage} = baseDamage * {@code damageUnitToMc}, and
 * {@code attackSpeed} = 1/swingTime (attacks/sec, swing time floored at 0.3).
 *
 * <h3>Procs</h3>
 * An on-hit elemental effect chosen by element, whose {@code procPower} is
 * scaled by the same tier multiplier as damage.
 */
public final class LegendaryWeaponRules {

  private LegendaryWeaponRules() {}

  /** A rolled weapon's combat stats + proc. */
  public record Weapon(String element, int tier, double baseDamage, double swingTime,
                       double reach, double critChance, double critMult,
                       String proc, double procPower) {
  }

  // Per-stat salts so each stat draws an independent value from the same seed.
  private static final long S_DAMAGE = 944253881490145281L;
  private static final long S_SWING = 5987084904821817346L;
  private static final long S_REACH = 5666874133464678403L;
  private static final long S_CRIT_C = -4316981717811068924L;
  private static final long S_CRIT_M = -4316911349066825723L;
  private static final long S_PROC_POW = 9010736383647940614L;

  // /////////////////////////////
  // rolling — splitmix64
  // /////////////////////////////

  private static long sm64(long seed) {
    // A stateless splitmix64 mix of a single value: the same input always gives the same output.
    long z = seed + 0x9E3779B97F4A7C15L;
    z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
    z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
    return z ^ (z >>> 31);
  }

  /** Top 24 bits as a value in [0,1). */
  private static double unit(long v) {
    // Keeping the top 24 bits and dividing by 2^24 gives [0,1), never exactly 1.
    return (v >>> 40) / (double) (1 << 24);
  }

  private static double jitter(long seed, long salt, SentinelBladeSpec.Range r) {
    // XOR with the salt gives each stat its own draw from one seed.
    return r.at(unit(sm64(seed ^ salt)));
  }

  /** The tier multiplier applied to damage and proc power. */
  public static double tierMul(SentinelBladeSpec.Legendary l, int tier) {
    // Tier 0 gives 1. A per-tier value of 0.25 at tier 2 gives 1.5.
    return 1.0 + tier * l.tierMulPerTier();
  }

  /**
   * Roll a weapon for a seed, element and tier. The element only selects the
   * proc; it does not influence any rolled numeric.
   */
  public static Weapon forge(SentinelBladeSpec.Legendary l, long seed,
                             String element, int tier) {
    SentinelBladeSpec.Archetype a = l.blade();
    double tm = tierMul(l, tier);
    // A null or unknown element gets proc "none". A null element is also stored as "none".
    String proc = l.procs().getOrDefault(element == null ? "" : element, "none");
    // Crit chance grows 5% per tier multiplicatively and is capped at 0.9. Swing, reach and crit
    // multiplier are not tier-scaled.
    return new Weapon(element == null ? "none" : element, tier, jitter(seed, S_DAMAGE, a.dmg()) * tm,
        jitter(seed, S_SWING, a.swing()),
        jitter(seed, S_REACH, a.reach()), Math.min(0.9, jitter(seed, S_CRIT_C, a.critC()) * (1.0 + 0.05 * tier)),
        jitter(seed, S_CRIT_M, a.critM()), proc, jitter(seed, S_PROC_POW, a.procP()) * tm);
  }

  // /////////////////////////////
  // combat scalars
  // /////////////////////////////

  /** MC attack damage = baseDamage * the damageUnitToMc multiplier. */
  public static double attackDamage(SentinelBladeSpec.Legendary l, Weapon w) {
    return w.baseDamage() * l.damageUnitToMc();
  }

  /** MC attack speed (hits/sec) = 1 / swingTime. */
  public static double attackSpeed(Weapon w) {
    // The 0.3 floor caps speed at about 3.33 hits per second and keeps zero or negative swing
    // times from dividing badly.
    return 1.0 / Math.max(0.3, w.swingTime());
  }
}
