package media.kitchen.kpc.adapter;

import media.kitchen.rules.core.Rng;

import net.minecraft.class_5819;

/**
 * Adapts Minecraft's {@link class_5819} random source to the pure-Java {@link Rng} the rules layer
 * draws from, so the rules run off the world's own RNG and stay testable without it.
 */
public final class McRng implements Rng {

    /**
     * The adapter keeps no state of its own; every draw advances the wrapped source, interleaving
     * with its other users.
     */
    private final class_5819 random;

    private McRng(class_5819 random) {
        this.random = random;
    }

    public static McRng of(class_5819 random) {
        return new McRng(random);
    }

    @Override
    public double nextDouble() {
        return random.method_43058();
    }

    @Override
    public int nextInt(int bound) {
        // The bound is passed through unchanged; checking it is left to the wrapped source.
        return random.method_43048(bound);
    }

    @Override
    public float nextFloat() {
        return random.method_43057();
    }
}
