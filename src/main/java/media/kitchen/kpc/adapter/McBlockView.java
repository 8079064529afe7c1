/*
 * Answers the bending rules' block queries against a live world by adding each offset to a fixed
 * origin and reading the block or fluid state there. Nothing is cached, so each query reads the
 * world again.
 */
package media.kitchen.kpc.adapter;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.bending.BendingRules;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_5556;

/** A {@link BendingRules.BlockView} over the world, anchored at an origin position.
 *  The accessors translate offset -> world position. */
public final class McBlockView implements BendingRules.BlockView {
    private final class_1937 level;
    private final class_2338 origin;

    public McBlockView(final class_1937 level, final class_2338 origin) {
        this.level = level;
        this.origin = origin;
    }

    /**
     * For example, origin (10, 64, -3) with offset (1, -1, 0) resolves to (11, 63, -3).
     */
    public class_2338 at(final Offset o) {
        return origin.method_10069(o.dx(), o.dy(), o.dz());
    }

    public class_2680 state(final Offset o) {
        return level.method_8320(at(o));
    }

    @Override public boolean solid(final Offset o) {
        return state(o).method_51367();
    }

    @Override public boolean air(final Offset o) {
        return state(o).method_26215();
    }

    @Override public String translationKey(final Offset o) {
        return state(o).method_26204().method_9539();
    }

    @Override public boolean waterSource(final Offset o) {
        final class_3610 fluid = level.method_8316(at(o));
        // True only for a source fluid in the water tag; flowing water does not count.
        return fluid.method_15771() && fluid.method_15767(class_3486.field_15517);
    }

    @Override public boolean wetCauldron(final Offset o) {
        final class_2680 s = state(o);
        // The block must be class_2246.field_27097 with its class_5556.field_27206 property above
        // zero.
        return s.method_27852(class_2246.field_27097)
                && s.method_11654(class_5556.field_27206) > 0;
    }
}
