package media.kitchen.rules.core;

/** A random source handed to the rules, so the engine decides where randomness comes from. */
public interface Rng {

    /** Uniform in [0,1). */
    double nextDouble();

    /** Uniform in [0,bound). */
    int nextInt(int bound);

    /** Uniform in [0,1). */
    float nextFloat();

    /** True with probability p, from exactly one draw: never for p <= 0, always for p >= 1. */
    default boolean chance(double p) { return nextDouble() < p; }
}
