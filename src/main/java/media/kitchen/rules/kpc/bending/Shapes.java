package media.kitchen.rules.kpc.bending;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Vec3;

/** Block shapes the bending rules sweep: a ball of offsets and a ribbon along a look. */
public final class Shapes {

    private Shapes() {}

    /**
     * Every offset within {@code radius} of the origin, nearest first (ties by y, then x, then z),
     * so callers that take the first match take the nearest one. The origin itself is included
     * only when {@code includeCentre} is set.
     */
    public static List<Offset> sphere(double radius, boolean includeCentre) {
        int r = (int) Math.floor(radius);
        List<Offset> out = new ArrayList<>();
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    if (!includeCentre && dx == 0 && dy == 0 && dz == 0) continue;
                    out.add(new Offset(dx, dy, dz));
                }
            }
        }
        // The sort is stable, so equal distances keep the y, x, z order of the loops.
        out.sort(Comparator.comparingInt(o -> o.dx() * o.dx() + o.dy() * o.dy() + o.dz() * o.dz()));
        return out;
    }

    /**
     * A ribbon {@code width} cells wide, from one step ahead out to {@code steps} steps along
     * {@code look}; the width spreads sideways in the horizontal plane. Each cell appears once,
     * in the order the sweep reaches it.
     */
    public static List<Offset> path(Vec3 look, int width, int steps) {
        Vec3 dir = look.normalize();
        // Sideways is the horizontal perpendicular of the look; a straight up or down look has
        // none, and the ribbon is then one cell wide.
        double h = dir.horizontalLength();
        double sx = h < 1.0e-6 ? 0 : -dir.z() / h, sz = h < 1.0e-6 ? 0 : dir.x() / h;
        Set<Offset> cells = new LinkedHashSet<>();
        for (int s = 1; s <= steps; s++) {
            for (int w = 0; w < width; w++) {
                double side = w - (width - 1) / 2.0;
                cells.add(new Offset((int) Math.round(dir.x() * s + sx * side),
                        (int) Math.round(dir.y() * s), (int) Math.round(dir.z() * s + sz * side)));
            }
        }
        return new ArrayList<>(cells);
    }
}
