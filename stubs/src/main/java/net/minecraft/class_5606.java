// Stand-in for Minecraft's ModelPartBuilder (intermediary class_5606), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Collects a part's boxes; texture offset and mirroring are taken and not used by the stand-in. */
public class class_5606 {
    private final List<class_630.class_628> cuboids = new ArrayList<>();

    /** create. */
    public static class_5606 method_32108() {
        return new class_5606();
    }

    /** mirrored(boolean). */
    public class_5606 method_32106(boolean mirror) {
        return this;
    }

    /** uv(u, v). */
    public class_5606 method_32101(int u, int v) {
        return this;
    }

    /** cuboid(offset, size, dilation): a box from the offset, grown by the dilation on every side. */
    public class_5606 method_32098(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 extra) {
        float d = extra.radius();
        cuboids.add(new class_630.class_628(x - d, y - d, z - d, x + sizeX + d, y + sizeY + d, z + sizeZ + d));
        return this;
    }

    List<class_630.class_628> cuboids() {
        return cuboids;
    }
}
