// Stand-in for Minecraft's Box (intermediary class_238), written from this mod's calls.
package net.minecraft;

public class class_238 {

    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    public class_238(class_243 a, class_243 b) {
        this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350);
    }

    /** The unit box of a block position. */
    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238 method_1009(double x, double y, double z) {
        return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    public class_238 method_1014(double value) {
        return method_1009(value, value, value);
    }

    public boolean method_994(class_238 other) {
        return field_1323 < other.field_1320 && field_1320 > other.field_1323 && field_1322 < other.field_1325
                && field_1325 > other.field_1322 && field_1321 < other.field_1324 && field_1324 > other.field_1321;
    }

    /** First point where the segment from {@code from} to {@code to} enters this box, if any. */
    public java.util.Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] lo = {field_1323, field_1322, field_1321};
        double[] hi = {field_1320, field_1325, field_1324};
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
        // Because entry starts at 0, a segment that begins inside the box reports its own start
        // point. The game's raycast only counts faces that the segment crosses into, so it gives
        // empty there.
        double enter = 0.0;
        double exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < lo[i] || o[i] > hi[i]) return java.util.Optional.empty();
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i];
            double t2 = (hi[i] - o[i]) / d[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        if (enter > exit) return java.util.Optional.empty();
        return java.util.Optional.of(from.method_1031(d[0] * enter, d[1] * enter, d[2] * enter));
    }

    /** The box grown in the vector's direction only. */
    public class_238 method_18804(class_243 scale) {
        double x1 = field_1323, y1 = field_1322, z1 = field_1321, x2 = field_1320, y2 = field_1325, z2 = field_1324;
        if (scale.field_1352 < 0) x1 += scale.field_1352; else x2 += scale.field_1352;
        if (scale.field_1351 < 0) y1 += scale.field_1351; else y2 += scale.field_1351;
        if (scale.field_1350 < 0) z1 += scale.field_1350; else z2 += scale.field_1350;
        return new class_238(x1, y1, z1, x2, y2, z2);
    }
}
