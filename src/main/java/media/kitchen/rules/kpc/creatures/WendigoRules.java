package media.kitchen.rules.kpc.creatures;

import java.util.List;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.spec.CreaturesSpec;

/**
 * Wendigo gates, traps and stonefall, as pure functions over the shared {@link CreaturesSpec}.
 * No Minecraft types.
 */
public final class WendigoRules {
  private WendigoRules() {}

  public enum Variant { VINE, QUICKSAND, STONEFALL }

  /** Minecraft light level scaled by the spec and capped at 255. */
  public static int light255(CreaturesSpec.Wendigo s, int mcLight) {
    // The product is capped but not floored: level 15 at a scale of 20 gives 300, which is
    // returned as 255.
    var raw = mcLight * s.lightScale();
    return Math.min(255, raw);
  }

  /** Warmth 0..255 from a food level. */
  public static int warmthFromFood(CreaturesSpec.Wendigo s, int foodLevel) {
    var raw = foodLevel * s.warmthPerFoodLevel();
    // The value is floored before clamping. 7 food at 1.9 per level is 13.3, which gives 13.
    // Anything below 0 or above 255 is pinned to that bound.
    return (int) Math.min(255.0, Math.max(0.0, Math.floor(raw)));
  }

  /** Hungry iff warmth is non-negative and below the threshold. */
  public static boolean hungry(CreaturesSpec.Wendigo s, int warmth) {
    return warmth >= 0 && warmth < s.hungerThreshold();
  }

  /** Gate: surface at or below the max temperature AND scaled light <= gate AND night. */
  public static boolean gateOpen(CreaturesSpec.Wendigo s, int surfaceTempC, int surfaceMcLight, boolean isNight) {
    return surfaceTempC <= s.gateMaxTempC()
        && light255(s, surfaceMcLight) <= s.gateMaxLight()
        && isNight;
  }

  /**
   * Vine-trap block offsets relative to the wend's feet: the four horizontal neighbours
   * (east/west/south/north) plus one block above.
   */
  public static List<Offset> vineTrapPositions() {
    return List.of(
        new Offset(1, 0, 0), new Offset(-1, 0, 0),
        new Offset(0, 0, 1), new Offset(0, 0, -1),
        new Offset(0, 1, 0));
  }

  /** Seconds to mine a vine with {@code toolClass}, falling back to the "other" multiplier. */
  public static double vineMineSeconds(CreaturesSpec.Wendigo s, String toolClass) {
    var m = s.vine().toolMultiplier().get(toolClass);
    // A tool class with no entry of its own uses "other". If "other" is also missing, m stays null
    // and unboxing it throws.
    if (m == null) m = s.vine().toolMultiplier().get("other");
    return s.vine().baseMineSeconds() * m;
  }

  /** Stonefall drop for a given ceiling clearance; null outside a shallow cave. */
  public record RockDrop(int damage, int staggerTicks) {}
  public static RockDrop stonefall(CreaturesSpec.Wendigo s, int ceilingClearance) {
    var f = s.stonefall();
    if (ceilingClearance <= 0 || ceilingClearance > f.shallowCaveMaxClearance()) return null;
    // Span is at least 1, so a maximum clearance of 1 does not divide by zero. With a maximum of 4
    // the span is 3: clearance 1 gives closeness 1 (damageMax), 2 gives 2/3, and 4 gives 0
    // (damageMin).
    var span = Math.max(f.shallowCaveMaxClearance() - 1.0, 1.0);
    var closeness = 1.0 - (ceilingClearance - 1.0) / span; // 0 far → 1 close
    var dmg = (int) Math.round(f.damageMin() + closeness * (f.damageMax() - f.damageMin()));
    var stag = (int) Math.round(f.staggerMin() + closeness * (f.staggerMax() - f.staggerMin()));
    return new RockDrop(dmg, stag);
  }
}
