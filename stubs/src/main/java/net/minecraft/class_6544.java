// Stand-in for Minecraft's MultiNoiseUtil (intermediary class_6544), written from this mod's calls.
package net.minecraft;

public class class_6544 {
    /** Stand-in for Minecraft's MultiNoiseUtil.MultiNoiseSampler (intermediary class_6544.class_6552). */
    public record class_6552(class_6544.class_6553 climate) {
        /** A sampler whose climate is 0 everywhere. */
        public class_6552() {
            this(new class_6544.class_6553(0L, 0L, 0L, 0L, 0L, 0L));
        }

        /** sample: the climate at a quart position; the stand-in has no noise, so it is the same everywhere. */
        public class_6544.class_6553 method_40444(int x, int y, int z) {
            return climate;
        }
    }

    /** Stand-in for Minecraft's MultiNoiseUtil.NoiseValuePoint (intermediary class_6544.class_6553). */
    public record class_6553(
            long comp_112,
            long comp_113,
            long comp_114,
            long comp_115,
            long comp_116,
            long comp_117) {
    }
}
