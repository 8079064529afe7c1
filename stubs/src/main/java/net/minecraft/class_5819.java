// Stand-in for Minecraft's Random (intermediary class_5819), written from this mod's calls.
package net.minecraft;

public interface class_5819 {
    int method_43048(int bound);

    long method_43055();

    boolean method_43056();

    float method_43057();

    double method_43058();

    /** A fresh random with a random seed. */
    static class_5819 method_43047() {
        return method_43049(new java.util.Random().nextLong());
    }

    /** A random with the given seed, backed by java.util.Random. */
    static class_5819 method_43049(long seed) {
        java.util.Random r = new java.util.Random(seed);
        return new class_5819() {
                @Override public int method_43048(int bound) { return r.nextInt(bound); }
            @Override public long method_43055() { return r.nextLong(); }
            @Override public boolean method_43056() { return r.nextBoolean(); }
            @Override public float method_43057() { return r.nextFloat(); }
            @Override public double method_43058() { return r.nextDouble(); }
        };
    }
}
