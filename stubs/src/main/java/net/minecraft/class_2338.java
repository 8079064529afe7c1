// Stand-in for Minecraft's BlockPos (intermediary class_2338), written from this mod's calls.
package net.minecraft;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    /** Stand-in for Minecraft's BlockPos.Mutable (intermediary class_2338.class_2339). */
    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2338.class_2339 method_10103(int x, int y, int z) {
            setCoords(x, y, z);
            return this;
        }

        /** set(x, y, z): the block containing the point. */
        public class_2338.class_2339 method_10102(double x, double y, double z) {
            return method_10103((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        public class_2338.class_2339 method_33098(int y) {
            return method_10103(method_10263(), y, method_10260());
        }

        public class_2338.class_2339 method_10100(int dx, int dy, int dz) {
            return method_10103(method_10263() + dx, method_10264() + dy, method_10260() + dz);
        }

        public class_2338.class_2339 method_10098(class_2350 dir) {
            return method_10100(dir.method_10148(), dir.method_10164(), dir.method_10165());
        }

        public class_2338.class_2339 method_25504(class_2382 pos, int dx, int dy, int dz) {
            return method_10103(pos.method_10263() + dx, pos.method_10264() + dy, pos.method_10260() + dz);
        }
    }

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public static class_2338 method_49638(class_243 pos) {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351),
                (int) Math.floor(pos.field_1350));
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    public class_2338 method_10093(class_2350 dir) {
        return method_10079(dir, 1);
    }

    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    public class_2338 method_10086(int n) {
        return method_10069(0, n, 0);
    }

    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    public class_2338 method_10087(int n) {
        return method_10069(0, -n, 0);
    }

    public class_2338 method_10095() {
        return method_10069(0, 0, -1);
    }

    public class_2338 method_10072() {
        return method_10069(0, 0, 1);
    }

    public class_2338 method_10067() {
        return method_10069(-1, 0, 0);
    }

    public class_2338 method_10078() {
        return method_10069(1, 0, 0);
    }

    /**
     * This stub always makes a new object. The game's toImmutable returns the same instance for a
     * position that is already immutable, so identity comparisons can differ.
     */
    public class_2338 method_10062() {
        return new class_2338(method_10263(), method_10264(), method_10260());
    }

    public class_2338.class_2339 method_25503() {
        return new class_2338.class_2339(method_10263(), method_10264(), method_10260());
    }

    /** Packs the position into one long: 26 bits of x, 26 bits of z, 12 bits of y. */
    public long method_10063() {
        return ((long) method_10263() & 0x3FFFFFFL) << 38 | ((long) method_10260() & 0x3FFFFFFL) << 12
                | ((long) method_10264() & 0xFFFL);
    }

    public static class_2338 method_10092(long packed) {
        int x = (int) (packed >> 38);
        int z = (int) (packed << 26 >> 38);
        int y = (int) (packed << 52 >> 52);
        return new class_2338(x, y, z);
    }

    /** Every position in the box spanned by the two corners, as fresh immutable positions. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        int x0 = Math.min(a.method_10263(), b.method_10263()), x1 = Math.max(a.method_10263(), b.method_10263());
        int y0 = Math.min(a.method_10264(), b.method_10264()), y1 = Math.max(a.method_10264(), b.method_10264());
        int z0 = Math.min(a.method_10260(), b.method_10260()), z1 = Math.max(a.method_10260(), b.method_10260());
        java.util.List<class_2338> out = new java.util.ArrayList<>();
        // The loops run x innermost, then z, then y, while the game's iterate steps x, then y,
        // then z, so callers that rely on order see a different sequence here. The game's iterate
        // also hands back one mutable position that it moves in place and computes lazily. This
        // stub builds the whole box as a list up front.
        for (int y = y0; y <= y1; y++) {
            for (int z = z0; z <= z1; z++) {
                for (int x = x0; x <= x1; x++) {
                    out.add(new class_2338(x, y, z));
                }
            }
        }
        return out;
    }

    public class_2338 method_10079(class_2350 dir, int n) {
        return method_10069(dir.method_10148() * n, dir.method_10164() * n, dir.method_10165() * n);
    }
}
