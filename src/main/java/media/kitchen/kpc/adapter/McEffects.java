package media.kitchen.kpc.adapter;

import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.core.EffectSpec;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/** Effects are stored as string ids and resolved against the registry only at use time;
 *  ids that don't resolve are skipped. */
public final class McEffects {
    private McEffects() {}

    /**
     * Returns null, not an empty holder, when the id doesn't resolve.
     */
    public static class_6880<class_1291> holder(final String id) {
        return class_7923.field_41174.method_55841(class_2960.method_60654(id)).orElse(null);
    }

    /** Remaining ticks of an effect, or -1 when the effect is unresolvable or
     *  has no active instance. */
    public static int remaining(final class_1309 entity, final String id) {
        final class_6880<class_1291> h = holder(id);
        // Unresolved and inactive both give -1, so callers can't tell them apart.
        if (h == null) return -1;
        final class_1293 inst = entity.method_6112(h);
        return inst == null ? -1 : inst.method_5584();
    }

    /** Always applies this effect when its id resolves. */
    public static void apply(final class_1309 entity, final EffectSpec e) {
        final class_6880<class_1291> h = holder(e.id());
        // Unresolved ids are skipped silently. A resolved effect is applied with no check of what
        // is already active.
        if (h != null) entity.method_6092(new class_1293(h, e.duration(), e.amplifier(), true, true));
    }

    public static void applyAll(final class_1309 entity, final List<EffectSpec> effects) {
        for (final var e : effects) apply(entity, e);
    }

    /** Applies only while fewer than {@code effect_refresh_below} ticks remain, so an
     *  always-on effect keeps rolling without being re-issued every tick. */
    public static void applyRefreshing(final class_1309 entity, final EffectSpec e) {
        // Example: with refresh-below 100, 60 remaining ticks re-applies and 200 does not. An
        // absent effect gives -1, so it applies whenever the threshold is non-negative.
        if (remaining(entity, e.id()) < KpcSpecHolder.get().armor().effectRefreshBelow()) apply(entity, e);
    }
}
