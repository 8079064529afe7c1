package media.kitchen.rules.kpc.blades;

import java.util.List;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.bending.FlameRules;
import media.kitchen.rules.spec.SentinelBladeSpec;

/**
 * Perception and flight brain of the sentinel blade.
 *
 * <p>Three jobs:
 * <ol>
 *   <li>{@link #choose} — picking which candidate the keeper volunteers
 *       according to its {@link ItemBrainRules.Temper}.</li>
 *   <li>{@link #perceives} — is a point within range and inside the
 *       attention cone?</li>
 *   <li>{@link #update} — one tick of the flight state machine. Pure, no
 *       Minecraft types.</li>
 * </ol>
 */
public final class SentinelRules {

  private SentinelRules() {}

  public enum Mode { HELD, HOVER, FLYING, RETURNING }

  public enum Intent { IDLE, PURSUE, HOVER, STRIKE, RETURNING, RETURNED }

  /** A target candidate the keeper can choose from. */
  public record Candidate(int id, Vec3 pos, double healthFraction, double threat, double distance) {
  }

  /** One tick's resolved state and the keeper's current disposition. */
  public record Step(Mode mode, Intent intent, Vec3 pos, Vec3 heading, int cooldown, boolean recalled) {
  }

  /** Choose the candidate the keeper volunteers (temper). Empty list -> null. */
  public static Candidate choose(ItemBrainRules.Temper temper, List<Candidate> seen) {
    Candidate best = null;
    // Comparisons are strict, so ties keep the earlier candidate. NEAREST has no secondary key.
    for (Candidate c : seen) {
      if (best == null) {
        best = c;
        continue;
      }
      boolean better = switch (temper) {
        case NEAREST -> c.distance() < best.distance();
        case WEAKEST -> c.healthFraction() < best.healthFraction()
            || (c.healthFraction() == best.healthFraction() && c.distance() < best.distance());
        case BOLDEST -> c.threat() > best.threat()
            || (c.threat() == best.threat() && c.distance() < best.distance());
      };
      if (better) {
        best = c;
      }
    }
    return best;
  }

  /**
   * A point is perceived iff it is within range and inside the cone
   * (angle from heading <= halfAngle).
   */
  public static boolean perceives(ItemBrainRules.Params p, Vec3 bladePos, Vec3 heading, Vec3 target) {
    Vec3 to = FlameRules.sub(target, bladePos);
    double d = to.length();
    // Range is tested first: beyond range is never perceived, whatever the angle.
    if (d > p.range()) {
      return false;
    }
    // A target at the blade, or a zero heading, counts as perceived without a cone test.
    if (d < 1.0e-6 || heading.length() < 1.0e-6) {
      return true;
    }
    double cos = FlameRules.dot(heading.normalize(), to.normalize());
    // The half angle is in radians and capped at π, where every direction passes.
    return cos >= Math.cos(Math.min(Math.PI, p.halfAngle()));
  }

  /**
   * One flight tick. {@code target} is what the keeper can currently sense;
   * {@code lastFix} is the last known target position, chased when no target
   * is sensed.
   */
  public static Step update(SentinelBladeSpec spec, ItemBrainRules.Params p, Mode mode,
                            Vec3 pos, Vec3 heading, Vec3 owner, Vec3 target, Vec3 lastFix,
                            double charge, int cooldown, boolean recalled, int tick) {
    // The cooldown counts down once per tick before any decision. Zero or negative values are
    // kept.
    int cd = cooldown > 0 ? cooldown - 1 : cooldown;
    // The larger threshold wins. Max 100, recallAt 0.3 and returnCharge 20 give 30.
    double returnAt = Math.max(spec.charge().returnCharge(), spec.charge().max() * p.recallAt());
    // A zero heading defaults to +z, so seek always has a direction to rotate from.
    Vec3 h = heading.length() < 1.0e-6 ? new Vec3(0, 0, 1) : heading.normalize();
    switch (mode) {
      case HELD -> {
        // HELD ignores target, owner and charge. Only the cooldown advances.
        return new Step(Mode.HELD, Intent.IDLE, pos, h, cd, false);
      }
      case HOVER -> {
        // In HOVER, a sensed target outranks recall and low charge for this tick. In FLYING the
        // return check comes first.
        if (target != null) {
          Step s = seek(p, pos, h, target, p.speed());
          return new Step(Mode.FLYING, Intent.PURSUE, s.pos(), s.heading(), cd, recalled);
        }
        if (recalled || charge < returnAt) {
          return home(spec, p, pos, h, owner, cd);
        }
        return hover(spec, p, pos, h, owner, cd, tick);
      }
      case FLYING -> {
        Vec3 fix = target != null ? target : lastFix;
        // Recall and low charge are checked before the strike test, so a blade heading home does
        // not strike.
        if (recalled || charge < returnAt) {
          return home(spec, p, pos, h, owner, cd);
        }
        if (fix == null) {
          return hover(spec, p, pos, h, owner, cd, tick); // lost the trail
        }
        double d = FlameRules.sub(fix, pos).length();
        if (d <= spec.flight().strikeReach() && cd == 0) {
          // A strike does not move the blade and restarts the cooldown at p.cooldown(), at least 1
          // when built by params().
          return new Step(Mode.FLYING, Intent.STRIKE, pos, h, p.cooldown(), false);
        }
        if (FlameRules.sub(fix, owner).length() > p.stray()) {
          return hover(spec, p, pos, h, owner, cd, tick); // target strayed too far from the owner
        }
        // Pull 0.5 keeps base speed, pull 1 gives 1.15x and pull 0 gives 0.85x.
        double pull = p.speed() * (1.0 + 0.3 * (p.pull() - 0.5));
        Step s = seek(p, pos, h, fix, pull);
        return new Step(Mode.FLYING, Intent.PURSUE, s.pos(), s.heading(), cd, false);
      }
      default -> {
      }
    }
    // RETURNING, and any mode not handled above, keeps flying home.
    return home(spec, p, pos, h, owner, cd);
  }

  private static Step home(SentinelBladeSpec spec, ItemBrainRules.Params p, Vec3 pos, Vec3 h,
                           Vec3 owner, int cd) {
    // Within returnReach, the blade is placed exactly at the owner and becomes HELD with recalled
    // cleared.
    if (FlameRules.sub(owner, pos).length() <= spec.flight().returnReach()) {
      return new Step(Mode.HELD, Intent.RETURNED, owner, h, cd, false); // snaps back to the hand
    }
    Step s = seek(p, pos, h, owner, p.speed() * (0.8 + 0.4 * p.tether()));
    return new Step(Mode.RETURNING, Intent.RETURNING, s.pos(), s.heading(), cd, true);
  }

  private static Step hover(SentinelBladeSpec spec, ItemBrainRules.Params p, Vec3 pos, Vec3 h,
                            Vec3 owner, int cd, int tick) {
    // The orbit angle and bob come from the tick, so the hover point depends on the tick value,
    // not on the blade's past path.
    double a = tick * spec.flight().hoverOrbitRate();
    Vec3 want = new Vec3(owner.x() + Math.cos(a) * spec.flight().hoverStandoff(),
        owner.y() + spec.flight().hoverHeight() + Math.sin(tick * 0.11) * spec.flight().hoverBob(),
        owner.z() + Math.sin(a) * spec.flight().hoverStandoff());
    Step s = seek(p, pos, h, want, p.speed() * 0.8);
    return new Step(Mode.HOVER, Intent.HOVER, s.pos(), s.heading(), cd, false);
  }

  /** Turn-rate-limited pursuit: rotate toward the target, advance toward it. */
  private static Step seek(ItemBrainRules.Params p, Vec3 pos, Vec3 h, Vec3 target, double speed) {
    Vec3 to = FlameRules.sub(target, pos);
    double d = to.length();
    if (d < 1.0e-6) {
      // Mode and intent are null here. Callers use only pos and heading from seek.
      return new Step(null, null, pos, h, 0, false);
    }
    Vec3 nh = FlameRules.rotateToward(h, to.normalize(), p.turn());
    // The step is capped at the remaining distance, so the blade never overshoots the target.
    double step = Math.min(speed, d);
    return new Step(null, null, pos.add(nh.scale(step)), nh, 0, false);
  }
}
