package media.kitchen.kpc.entity.ai;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11;
import net.minecraft.class_1308;
import net.minecraft.class_1409;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3481;

/**
 * The stalker's movement: {@link class_1409} with its path options set, plus a
 * lookup of the leaf blocks on the next stretch of the current path.
 */
public class WendigoNavigation extends class_1409 {

    public WendigoNavigation(class_1308 mob, class_1937 level) {
        super(mob, level);
        method_35139(true);
        method_6363(false);
        method_6354(true);
    }

    /** Leaf tiles (at the node and above it) on the next two nodes of the current path. */
    public List<class_2338> leavesAhead() {
        class_11 p = method_6345();
        // A missing or finished path gives an empty immutable list, so callers must not add to it.
        if (p == null || p.method_46()) return List.of();
        List<class_2338> out = new ArrayList<>(4);
        int idx = p.method_39();
        // Looks at most two nodes from the current index, clamped to the path's end. At index 5 of
        // a 6-node path, only node 5 is checked. Each node gives at most two tiles, which matches
        // the capacity of 4.
        for (int i = idx; i < Math.min(p.method_38(), idx + 2); i++) {
            class_2338 n = p.method_40(i).method_22879();
            if (field_6677.method_8320(n).method_26164(class_3481.field_15503)) out.add(n);
            if (field_6677.method_8320(n.method_10084()).method_26164(class_3481.field_15503))
                out.add(n.method_10084());
        }
        return out;
    }
}
