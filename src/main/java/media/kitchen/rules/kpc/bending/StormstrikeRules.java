package media.kitchen.rules.kpc.bending;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.Vec3;

/**
 * Lightning rules: routing a bolt across conductors, the cost of redirecting
 * it, wetness bonus, per-link damage decay and blind strikes.
 */
public final class StormstrikeRules {

  private StormstrikeRules() {}

  /** One conducting candidate position. */
  public record Conductor(Vec3 pos, double conductance01, boolean isSelf) {
  }

  /** Ordered chain of conductor indices from the origin. */
  public record StrikePlan(List<Integer> path, boolean groundedOnSelf, double penalty01) {
  }

  /**
   * Chain walk: from the current point, hop to the best-conducting conductor
   * within {@code maxHop} whose direction lies inside the {@code aimCos} cone
   * around the travel direction, up to {@code maxLinks} links. An empty path
   * grounds the bolt on the caster with full penalty.
   *
   * @param aim the travel direction (need not be normalized)
   */
  public static StrikePlan route(Vec3 origin, Vec3 aim, List<Conductor> conductors, int maxLinks, double maxHop,
      double aimCos) {
    // A non-finite or negative hop range becomes 0, and since a hop must be longer than 1e-9, no
    // conductor can qualify: the path stays empty and the bolt grounds.
    maxHop = Double.isFinite(maxHop) ? Math.max(0.0, maxHop) : 0.0;
    // -1 accepts every direction and 1 accepts only exact alignment.
    aimCos = Math.clamp(aimCos, -1.0, 1.0);
    // A zero-length aim has no direction to normalize, so the bolt grounds on the caster with full
    // penalty.
    if (aim == null || aim.length() < 1.0e-9) {
      return new StrikePlan(List.of(), true, 1.0);
    }
    Vec3 dir = aim.normalize();
    List<Integer> path = new ArrayList<>();
    Vec3 cur = origin;
    // A maxLinks of zero or less skips the walk, so the plan comes back empty and grounded.
    for (int link = 0; link < maxLinks; link++) {
      int bestI = -1;
      double bestC = -1.0;
      double bestD = Double.MAX_VALUE;
      Vec3 bestUnit = null;
      for (int i = 0; i < conductors.size(); i++) {
        Conductor c = conductors.get(i);
        // Used indices are skipped, so the chain never revisits a conductor. Self conductors never
        // join the chain.
        if (c.isSelf() || path.contains(i)) {
          continue;
        }
        Vec3 to = FlameRules.sub(c.pos(), cur);
        double d = to.length();
        // A conductor at the current point is not a hop, and normalizing a near-zero vector would
        // be meaningless.
        if (d <= 1.0e-9 || d > maxHop) {
          continue;
        }
        Vec3 unit = to.normalize();
        // After the first link, dir is the previous hop's direction, so the cone follows the
        // zig-zag rather than the original aim.
        if (FlameRules.dot(dir, unit) < aimCos) {
          continue;
        }
        // Prefer the best conductor; ties break toward the closer one, then
        // the lower index.
        double cond = Math.max(0.0, Math.min(1.0, c.conductance01()));
        boolean better = bestI < 0
            || cond > bestC
            || (cond == bestC && d < bestD)
            || (cond == bestC && d == bestD && i < bestI);
        if (better) {
          bestI = i;
          bestC = cond;
          bestD = d;
          bestUnit = unit;
        }
      }
      if (bestI < 0) {
        break; // open air: the arc ends here
      }
      path.add(bestI);
      cur = conductors.get(bestI).pos();
      dir = bestUnit; // the bolt zig-zags conductor to conductor
    }
    boolean grounded = path.isEmpty();
    // Only the first link sets the penalty, as 1 minus its clamped conductance. Conductance 0.8
    // gives 0.2.
    double penalty = grounded ? 1.0
        : Math.max(0.0, Math.min(1.0, 1.0 - Math.max(0.0, Math.min(1.0, conductors.get(path.get(0)).conductance01()))));
    // The copy makes the plan's path unmodifiable and detaches it from the working list.
    return new StrikePlan(List.copyOf(path), grounded, penalty);
  }

  /**
   * Momentum tax of a mid-flight redirect: proportional to the angle between
   * the committed aim and the new target, in [0, 1]. 0 means the same
   * direction; 1 means a U-turn or missing input.
   */
  public static double redirectCost(Vec3 committedAim, Vec3 actualTarget) {
    if (committedAim == null || actualTarget == null || committedAim.length() < 1.0e-9
        || actualTarget.length() < 1.0e-9) {
      return 1.0;
    }
    double d = FlameRules.dot(committedAim.normalize(), actualTarget.normalize());
    // (1 - cos) / 2 gives 0 for the same direction, 0.5 at a right angle and 1 for opposite
    // directions.
    return Math.max(0.0, Math.min(1.0, (1.0 - d) * 0.5));
  }

  /** Lightning damage scaled up by wetness. */
  public static double wetBonus(double lightningDamage, double wet01, double bonusMult) {
    // Negative damage counts as 0. Damage 10, wet 0.5 and mult 2 give 10 * (1 + 1) = 20.
    return Math.max(0.0, lightningDamage) * (1.0 + Math.max(0.0, Math.min(1.0, wet01)) * Math.max(0.0, bonusMult));
  }

  /** Chain damage for link index i (0 = first conductor), decayed. */
  public static double linkDamage(double base, double linkDecay, int index) {
    // Base is not clamped. Base 10, decay 0.5 and index 2 give 2.5, and index 0 returns base
    // unchanged.
    return base * Math.pow(Math.max(0.0, Math.min(1.0, linkDecay)), index);
  }

  /**
   * True iff a blind strike is allowed at tick {@code now}: no previous hit
   * recorded, or at least {@code afterTicks} ticks since the last one.
   */
  public static boolean blindStrikeReady(long now, long lastHitTick, int afterTicks) {
    // A negative lastHitTick means no hit has been recorded.
    if (lastHitTick < 0) {
      return true;
    }
    // A negative afterTicks counts as 0. With a last hit at 100 and afterTicks 20, the strike is
    // ready from tick 120.
    return now - lastHitTick >= Math.max(0, afterTicks);
  }

  /**
   * Blind strike point: {@code distance} along the aim, clipped to
   * {@code clipDistance} when that is finite, non-negative and shorter.
   *
   * @param distance maximum strike range
   * @param minDistance minimum clearance from the origin, or zero
   * @return the strike point, or null for invalid input or when the clipped
   *         distance is below {@code minDistance}
   */
  public static Vec3 blindStrikePoint(Vec3 origin, Vec3 aim, double distance, double clipDistance,
      double minDistance) {
    if (origin == null || aim == null || aim.length() < 1.0e-9 || distance <= 0) {
      return null;
    }
    double d = distance;
    // A NaN, infinite or negative clip is ignored, and the full distance is used.
    if (Double.isFinite(clipDistance) && clipDistance >= 0 && clipDistance < d) {
      d = clipDistance;
    }
    // This runs after clipping, so a short clip can reject a strike whose full distance would
    // pass.
    if (d < Math.max(0.0, minDistance)) {
      return null;
    }
    return origin.add(aim.normalize().scale(d));
  }
}
