package media.kitchen.kpc.entity;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McBlockView;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.bending.BendingRules;
import media.kitchen.rules.spec.BendingSpec;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1295;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * The water pool: a lingering effect cloud that, over its lifetime, swaps nearby
 * blocks to an ignite block and later restores them.
 */
public class WaterAoeEntity extends class_1295 {

    /** Blocks changed on ignite, and their original states. */
    private final List<class_2338> replacedPos = new ArrayList<>();
    /**
     * Parallel to replacedPos: index i holds the state that was at position i.
     */
    private final List<class_2680> replacedState = new ArrayList<>();


    private static BendingSpec.Pool cloud() {
        return KpcSpecHolder.get().bending().waterWielderAoe().cloud();
    }

    /**
     * Create a cloud at {@code x, y, z} with radius, duration, particle and effects
     * taken from the bending spec.
     */
    public static WaterAoeEntity create(class_1937 level, double x, double y, double z) {
        WaterAoeEntity e = new WaterAoeEntity(KpcEntities.WATER_AOE.get(), level);
        e.method_5814(x, y, z);
        BendingSpec.Pool pool = cloud();
        e.method_5603(pool.radius());
        e.method_5604(pool.duration());
        // Effect ids that do not resolve are skipped.
        e.method_5608(class_2398.field_11202);
        for (EffectSpec fx : pool.effects()) {
            class_6880<class_1291> holder = McEffects.holder(fx.id());
            if (holder != null) e.method_5610(new class_1293(holder, fx.duration(), fx.amplifier()));
        }
        return e;
    }

    public WaterAoeEntity(class_1299<? extends class_1295> type, class_1937 level) {
        super(type, level);
    }

    /** Block changes run server-side on the main thread. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236) return;
        MainThread.run(method_37908(), this::tickWorld);
    }

    /**
     * Main-thread half: applies the pool phase for the current tick.
     */
    private void tickWorld() {
        BendingSpec spec = KpcSpecHolder.get().bending();
        BendingSpec.Pool pool = cloud();
        class_2338 centre = method_24515();
        // The phase follows the cloud's age in ticks.
        switch (BendingRules.poolPhase(pool, field_6012)) {
            case IGNITE -> {
                // Swap each offset block to the ignite block, remembering what was there.
                method_37908().method_8396(null, method_24515(), class_3417.field_14737, class_3419.field_15245, 1.5f, 1.0f);
                class_2248 igniteTo = class_7923.field_41175.method_10223(class_2960.method_60654(pool.igniteToBlock()));
                class_2680 igniteState = igniteTo.method_9564();
                for (Offset off : BendingRules.waterIgniteOffsets(
                        spec.waterRule(), pool, new McBlockView(method_37908(), centre))) {
                    // Offsets are taken from the cloud's block position on this tick.
                    class_2338 p = centre.method_10069(off.dx(), off.dy(), off.dz());
                    replacedPos.add(p);
                    replacedState.add(method_37908().method_8320(p));
                    method_37908().method_8652(p, igniteState, 3);
                }
            }
            case RESTORE -> {
                // Put back each original state (or the leaves block), then forget the set.
                for (int i = 0; i < replacedPos.size(); i++) {
                    // With restoreBlocks off, every swapped block becomes the leaves block instead
                    // of its original.
                    class_2680 restore = pool.restoreBlocks() ? replacedState.get(i)
                            : class_7923.field_41175.method_10223(class_2960.method_60654(pool.leavesBlock())).method_9564();
                    method_37908().method_8652(replacedPos.get(i), restore, 3);
                }
                // Clearing means a later restore has nothing left to put back.
                replacedPos.clear();
                replacedState.clear();
                method_37908().method_8396(null, method_24515(), class_3417.field_14818, class_3419.field_15245, 1.5f, 1.0f);
            }
            default -> { /* other phases: nothing to do */ }
        }
    }

    @Override
    protected void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // Saved so a reload between ignite and restore can still put the blocks back.
        class_2499 list = new class_2499();
        for (int i = 0; i < replacedPos.size(); i++) {
            class_2487 e = new class_2487();
            e.method_10566("pos", class_2512.method_10692(replacedPos.get(i)));
            e.method_10566("state", class_2512.method_10686(replacedState.get(i)));
            list.add(e);
        }
        tag.method_10566("replaced", list);
    }

    @Override
    protected void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // The lists are cleared first so loading never appends to existing entries.
        replacedPos.clear();
        replacedState.clear();
        class_7225<class_2248> blocks = method_37908().method_45448(class_7924.field_41254);
        // Type 10 is the NBT compound tag, so entries of other types are skipped.
        for (class_2520 e : tag.method_10554("replaced", 10)) {
            class_2487 c = (class_2487) e;
            // A position that fails to read is skipped together with its state; the trim
            // below keeps states from outnumbering positions.
            class_2512.method_10691(c, "pos").ifPresent(p -> {
                replacedPos.add(p);
                replacedState.add(class_2512.method_10681(blocks, c.method_10562("state")));
            });
        }
        while (replacedState.size() > replacedPos.size()) replacedState.remove(replacedState.size() - 1);
    }

    /** The cloud's owner, as the superclass reports it. */
    @Nullable
    public class_1297 method_24921() {
        return super.method_5601();
    }
}
