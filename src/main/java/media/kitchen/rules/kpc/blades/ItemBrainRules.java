package media.kitchen.rules.kpc.blades;

import java.util.Locale;
import java.util.Map;

import media.kitchen.rules.spec.SentinelBladeSpec;

/**
 * Gene rules for the sentinel blade.
 *
 * <p>Every behaviour parameter of the sentinel comes from six gene scalars in
 * [0,1] and the brain tables of {@link SentinelBladeSpec}:
 * <pre>
 * acuity     -> RANGE
 * coverage   -> HALF ANGLE
 * aggression -> PULL, STRAY
 * loyalty    -> TETHER, RECALL THRESHOLD
 * agility    -> TURN, SPEED
 * verve      -> STRIKE COST, COOLDOWN
 * </pre>
 *
 * {@link #breed} inherits each gene from one parent, {@link #blend} takes the
 * mean of both; each adds a mutation of at most the spec's configured
 * percentage. Materials add a bias ({@link #rollMaterial}) and gems boost a
 * trait ({@link #socket}). All functions are pure and seed-deterministic.
 */
public final class ItemBrainRules {

  private ItemBrainRules() {}

  /** The keeper's temperament — which candidate it volunteers to strike. */
  public enum Temper { NEAREST, WEAKEST, BOLDEST }

  /** Keeper genome — six [0,1] scalars plus temperament. */
  public record Genes(double acuity, double coverage, double aggression,
                      double loyalty, double agility, double verve, Temper temper) {

    /**
     * Every trait sits at the midpoint, the same value trait() returns for an unknown name.
     */
    public static final Genes BALANCED = new Genes(0.5, 0.5, 0.5, 0.5, 0.5, 0.5, Temper.NEAREST);

    public double trait(String name) {
      return switch (name) {
        case "acuity" -> acuity;
        case "coverage" -> coverage;
        case "aggression" -> aggression;
        case "loyalty" -> loyalty;
        case "agility" -> agility;
        case "verve" -> verve;
        default -> 0.5;
      };
    }

    /**
     * The value is clamped to [0,1]. An unknown name returns this unchanged, so a bias or gem
     * naming an unknown trait has no effect.
     */
    public Genes with(String name, double v) {
      v = clamp01(v);
      return switch (name) {
        case "acuity" -> new Genes(v, coverage, aggression, loyalty, agility, verve, temper);
        case "coverage" -> new Genes(acuity, v, aggression, loyalty, agility, verve, temper);
        case "aggression" -> new Genes(acuity, coverage, v, loyalty, agility, verve, temper);
        case "loyalty" -> new Genes(acuity, coverage, aggression, v, agility, verve, temper);
        case "agility" -> new Genes(acuity, coverage, aggression, loyalty, v, verve, temper);
        case "verve" -> new Genes(acuity, coverage, aggression, loyalty, agility, v, temper);
        default -> this;
      };
    }
  }

  /**
   * Same order as the Genes components.
   */
  public static final String[] TRAITS = {"acuity", "coverage", "aggression", "loyalty", "agility", "verve"};

  /** Derived steering + ability parameters for one keeper. */
  public record Params(double range, double halfAngle, double pull, double stray,
                       double tether, double recallAt, double turn, double speed,
                       double strikeCostMul, int cooldown) {
  }

  // /////////////////////////////
  // randomness (splitmix64)
  // /////////////////////////////

  private static long splitmix(long[] state) {
    // The state is advanced in place. Every draw consumes one step, so the call order fixes the
    // outcome for a given seed.
    long z = (state[0] += 0x9E3779B97F4A7C15L);
    z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
    z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
    return z ^ (z >>> 31);
  }

  /** Uniform value in [0,1] in steps of 0.001. */
  private static double rand01(long[] s) {
    // The remainder mod 1001 yields 0..1000, so both 0.0 and 1.0 can be drawn.
    return Long.remainderUnsigned(splitmix(s), 1001) / 1000.0;
  }

  private static double clamp01(double v) {
    return Math.max(0.0, Math.min(1.0, v));
  }

  /** Gene from one parent (50/50) plus a mutation of at most {@code mutMaxPct}%. */
  private static double inherit(long[] s, double a, double b, int mutMaxPct) {
    double pick = (splitmix(s) & 1L) == 0 ? a : b;
    // The result is in [-mutMaxPct, +mutMaxPct]. With 5, the modulus is 11, so the draw is 0..10
    // minus 5, giving a shift of up to ±0.05 before clamping.
    long m = Long.remainderUnsigned(splitmix(s), 2L * mutMaxPct + 1L) - mutMaxPct;
    return clamp01(pick + m / 100.0);
  }

  /** Mean of two parents plus a mutation of at most {@code mutMaxPct}%. */
  private static double blendGene(long[] s, double a, double b, int mutMaxPct) {
    double avg = (a + b) * 0.5;
    long m = Long.remainderUnsigned(splitmix(s), 2L * mutMaxPct + 1L) - mutMaxPct;
    return clamp01(avg + m / 100.0);
  }

  private static Temper temperFrom(long[] s) {
    return switch ((int) Long.remainderUnsigned(splitmix(s), 3)) {
      case 0 -> Temper.NEAREST;
      case 1 -> Temper.WEAKEST;
      default -> Temper.BOLDEST;
    };
  }

  // /////////////////////////////
  // breeding
  // /////////////////////////////

  /**
   * Breed child: for each trait, inherit from one parent with a mutation of at
   * most the spec's maximum percentage; temper by coin flip.
   */
  public static Genes breed(SentinelBladeSpec.Genes spec, Genes a, Genes b, long seed) {
    // Java evaluates arguments left to right: two draws per trait in component order, then one for
    // temper. Reordering the arguments changes the child bred from the same seed.
    long[] s = {seed * 0x2545F4914F6CDD1DL + 0x9E37L};
    int m = spec.mutationMaxPct();
    return new Genes(inherit(s, a.acuity(), b.acuity(), m),
        inherit(s, a.coverage(), b.coverage(), m),
        inherit(s, a.aggression(), b.aggression(), m),
        inherit(s, a.loyalty(), b.loyalty(), m),
        inherit(s, a.agility(), b.agility(), m),
        inherit(s, a.verve(), b.verve(), m),
        (splitmix(s) & 1L) == 0 ? a.temper() : b.temper());
  }

  /**
   * Blend child: the mean of both parents plus a mutation of at most the
   * spec's maximum percentage; temper by coin flip.
   */
  public static Genes blend(SentinelBladeSpec.Genes spec, Genes a, Genes b, long seed) {
    // This uses a different seed transform from breed, so blend and breed with one seed draw from
    // different streams.
    long[] s = {seed * 0xD1B54A32D192ED03L + 0x1234L};
    int m = spec.mutationMaxPct();
    return new Genes(blendGene(s, a.acuity(), b.acuity(), m),
        blendGene(s, a.coverage(), b.coverage(), m),
        blendGene(s, a.aggression(), b.aggression(), m),
        blendGene(s, a.loyalty(), b.loyalty(), m),
        blendGene(s, a.agility(), b.agility(), m),
        blendGene(s, a.verve(), b.verve(), m),
        (splitmix(s) & 1L) == 0 ? a.temper() : b.temper());
  }

  /** Whole genome rolled deterministically from the seed. */
  public static Genes reroll(long seed) {
    // Six draws in component order, then the temper.
    long[] s = {seed * 0x9E3779B97F4A7C15L + 0xABCDL};
    return new Genes(rand01(s), rand01(s), rand01(s), rand01(s), rand01(s), rand01(s), temperFrom(s));
  }

  /**
   * Rerolled genome plus the spec's additive per-trait bias (in percent) for
   * the given material, if it has one.
   */
  public static Genes rollMaterial(SentinelBladeSpec.Genes spec, String material, long seed) {
    Genes g = reroll(seed);
    Map<String, Integer> bias = spec.materials().get(material);
    if (bias != null) {
      for (var e : bias.entrySet()) {
        // The bias is in percent, so +15 adds 0.15, and with() clamps the sum to [0,1].
        g = g.with(e.getKey(), g.trait(e.getKey()) + e.getValue() / 100.0);
      }
    }
    return g;
  }

  /** Gem socket: multiply-plus boost of the trait's current gene (clamped). */
  public static Genes socket(SentinelBladeSpec.Genes spec, Genes g, String trait) {
    // Gene 0.4 with mul 1.5 and add 0.1 gives 0.7. Results above 1 clamp to 1.
    return g.with(trait, g.trait(trait) * spec.gemBoostMul() + spec.gemBoostAdd());
  }

  /** Derived steering/ability parameters from a genome and the brain tables. */
  public static Params params(SentinelBladeSpec.Genes spec, Genes g) {
    // One gene drives two parameters each (aggression, loyalty, agility, verve). The cooldown is
    // floored and kept at least 1.
    return new Params(
        spec.brain("range").at(g.acuity()),
        spec.brain("half_angle").at(g.coverage()),
        spec.brain("pull").at(g.aggression()),
        spec.brain("stray").at(g.aggression()),
        spec.brain("tether").at(g.loyalty()),
        spec.brain("recall_at").at(g.loyalty()),
        spec.brain("turn").at(g.agility()),
        spec.brain("speed").at(g.agility()),
        spec.brain("strike_cost_mul").at(g.verve()),
        Math.max(1, (int) Math.floor(spec.brain("cooldown").at(g.verve()))));
  }

  /** Epithet for a material name ("plain stock" default). */
  public static String epithet(String material) {
    // A null material is matched as "". Locale.ROOT keeps lowercasing independent of the default
    // locale.
    return switch (material == null ? "" : material.toLowerCase(Locale.ROOT)) {
      case "silver" -> "the watcher";
      case "meteoric" -> "the glass cannon";
      case "bone" -> "the berserker";
      case "oberine" -> "the savant";
      default -> "plain stock";
    };
  }
}
