// Stand-in for Minecraft's SaplingBlock (intermediary class_2473), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2473 extends class_2261 implements class_2256 {
    /** The tree the sapling grows into; null for the stand-in's plain vanilla saplings. */
    private final class_8813 generator;

    protected class_2473(class_8813 generator, class_4970.class_2251 settings) {
        super(settings);
        this.generator = generator;
    }

    @Override
    protected MapCodec<? extends class_2261> method_53969() {
        return null;
    }

    /** isFertilizable: a sapling with a tree to grow takes bone meal. */
    @Override
    public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) {
        return generator != null;
    }

    /** canGrow: bone meal takes with a chance of 0.45. */
    @Override
    public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
        return random.method_43058() < 0.45;
    }

    /** grow: the sapling grows its tree. */
    @Override
    public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
        if (generator != null) generator.grow(world, pos);
    }
}
