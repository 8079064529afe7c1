package media.kitchen.rules.core;

/**
 * A portable seeded linear congruential generator (the 48-bit constants of java.util.Random),
 * so the same seed yields the same sequence on every run and JVM.
 */
public final class Lcg {

    private static final long MULT = 0x5DEECE66DL, ADD = 0xBL, MASK = (1L << 48) - 1;

    private long state;

    public Lcg(long seed) { state = (seed ^ MULT) & MASK; }

    private int next(int bits) {
        state = (state * MULT + ADD) & MASK;
        return (int) (state >>> (48 - bits));
    }

    /** Uniform in [0,1). */
    public double nextDouble() { return (((long) next(26) << 27) + next(27)) * 0x1.0p-53; }

    /** Uniform in [0,bound). */
    public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("bound must be positive: " + bound);
        return (int) ((bound * (long) next(31)) >> 31);
    }
}
