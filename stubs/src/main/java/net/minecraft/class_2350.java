// Stand-in for Minecraft's Direction (intermediary class_2350), written from this mod's calls.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    field_11033,
    field_11036,
    field_11043,
    field_11035,
    field_11039,
    field_11034;

    /** Stand-in for Minecraft's Direction.Axis (intermediary class_2350.class_2351). */
    public enum class_2351 {
        field_11048,
        field_11052,
        field_11051;
    }

    /** Stand-in for Minecraft's Direction.Type (intermediary class_2350.class_2353). */
    public enum class_2353 implements Iterable<class_2350> {
        field_11062;

        @Override
        public Iterator<class_2350> iterator() {
            return List.of(class_2350.field_11043, class_2350.field_11034, class_2350.field_11035,
                    class_2350.field_11039).iterator();
        }

        /** A random direction of this group. */
        public class_2350 method_10183(class_5819 random) {
            List<class_2350> all = new java.util.ArrayList<>();
            iterator().forEachRemaining(all::add);
            return all.get(random.method_43048(all.size()));
        }
    }

    public int method_10148() {
        return this == field_11034 ? 1 : this == field_11039 ? -1 : 0;
    }

    public int method_10164() {
        return this == field_11036 ? 1 : this == field_11033 ? -1 : 0;
    }

    public int method_10165() {
        return this == field_11035 ? 1 : this == field_11043 ? -1 : 0;
    }

    /** The direction closest to the given vector. */
    public static class_2350 method_10142(double x, double y, double z) {
        class_2350 best = field_11043;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (class_2350 d : values()) {
            double dot = x * d.method_10148() + y * d.method_10164() + z * d.method_10165();
            if (dot > bestDot) {
                best = d;
                bestDot = dot;
            }
        }
        return best;
    }

    /** The unit step of this direction as a vector. */
    public class_2382 method_10163() {
        return new class_2382(method_10148(), method_10164(), method_10165());
    }
}
