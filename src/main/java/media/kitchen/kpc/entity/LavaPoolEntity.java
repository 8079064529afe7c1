package media.kitchen.kpc.entity;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McBlockView;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcSounds;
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
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Shared entity behaviour for all three lava-pool variants. The {@link Source} enum selects which
 * spec branch drives the pool: {@code LAVA_WIELDER} reads the non-scorched bending pool,
 * {@code LAVA_WIELDER_SCORCHED} reads the scorched bending pool, and {@code FIRE_BOW_SHOOTER}
 * reads the fire-bow shooter's lava burst. All share the same windup/ignite/restore mechanic;
 * the NBT-persisted {@link #source} picks the spec branch used each tick.
 *
 * <p><b>Block replacement:</b> ignite remembers the replaced positions + their state in
 * {@link #replacedPos}/{@link #replacedState} and overwrites them with the spec's
 * {@code igniteToBlock}; restore puts the original states back, or the spec's
 * {@code leavesBlock} when {@code restoreBlocks} is false.
 */
public class LavaPoolEntity extends class_1295 {

    /** LAVA_WIELDER = lava wielder, non-scorched; LAVA_WIELDER_SCORCHED = lava wielder, scorched;
     *  FIRE_BOW_SHOOTER = fire-bow lava burst. Persisted via NBT. */
    public enum Source { LAVA_WIELDER, LAVA_WIELDER_SCORCHED, FIRE_BOW_SHOOTER }

    private Source source = Source.LAVA_WIELDER;
    /**
     * Index-paired with replacedState: entry i of each list describes the same block. Every add,
     * clear and save must keep both lists in step.
     */
    private final List<class_2338> replacedPos = new ArrayList<>();
    private final List<class_2680> replacedState = new ArrayList<>();

    public LavaPoolEntity(class_1299<? extends class_1295> type, class_1937 world) {
        super(type, world);
    }

    /** Lava-wielder variant, scorched or not. */
    public static LavaPoolEntity create(class_1937 world, double x, double y, double z, boolean scorched) {
        return create(world, x, y, z, scorched ? Source.LAVA_WIELDER_SCORCHED : Source.LAVA_WIELDER);
    }

    /** Fire-bow shooter variant — reads FireBowShooter.LavaBurst fields. */
    public static LavaPoolEntity createFireBowShooter(class_1937 world, double x, double y, double z) {
        return create(world, x, y, z, Source.FIRE_BOW_SHOOTER);
    }

    private static LavaPoolEntity create(class_1937 world, double x, double y, double z, Source source) {
        LavaPoolEntity e = new LavaPoolEntity(KpcEntities.LAVA_POOL.get(), world);
        e.method_5814(x, y, z);
        // The source must be set before pool() is called, because pool() picks its spec branch
        // from it. The radius, duration and effects below all come from that branch.
        e.source = source;
        BendingSpec.Pool p = e.pool();
        e.method_5603(p.radius());
        e.method_5604(p.duration());
        e.method_5608(class_2398.field_11239);
        for (EffectSpec fx : p.effects()) {
            class_6880<class_1291> holder = McEffects.holder(fx.id());
            // Effect ids that McEffects cannot resolve are skipped, so one bad id does not stop
            // the pool from spawning.
            if (holder != null) e.method_5610(new class_1293(holder, fx.duration(), fx.amplifier()));
        }
        return e;
    }

    /** Selects the spec branch for this instance's source. */
    private BendingSpec.Pool pool() {
        return switch (source) {
            case LAVA_WIELDER -> BendingRules.poolFor(KpcSpecHolder.get().bending(), false);
            case LAVA_WIELDER_SCORCHED -> BendingRules.poolFor(KpcSpecHolder.get().bending(), true);
            case FIRE_BOW_SHOOTER -> KpcSpecHolder.get().fireBowShooter().lavaBurst();
        };
    }

    /** Fire-bow pools use a fixed vanilla sound; lava-wielder pools look up the spec's sound id. */
    private class_3414 windupSound() {
        return source == Source.FIRE_BOW_SHOOTER
                ? class_3417.field_14993
                : KpcSounds.byId(KpcSpecHolder.get().bending().lavaWielder().windupSound());
    }

    private class_3414 igniteSound() {
        return source == Source.FIRE_BOW_SHOOTER
                ? class_3417.field_14576
                : KpcSounds.byId(KpcSpecHolder.get().bending().lavaWielder().igniteSound());
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // World edits and sounds only run on the server side. Client copies of the pool only run
        // the base tick.
        if (method_37908().field_9236) return;
        MainThread.run(method_37908(), this::tickWorld);
    }

    private void tickWorld() {
        BendingSpec spec = KpcSpecHolder.get().bending();
        BendingSpec.Pool p = pool();
        // Ignite offsets are applied relative to the block beneath the entity's block position,
        // not the entity's own block.
        class_2338 centre = method_24515().method_10074();

        // The phase comes from the entity's age, so it depends on the age restored from NBT.
        // Phases other than these three do nothing.
        switch (BendingRules.poolPhase(p, field_6012)) {
            case WINDUP -> method_37908().method_8396(null, method_24515(), windupSound(), class_3419.field_15245, 1.5F, 1.0F);
            case IGNITE -> {
                method_37908().method_8396(null, method_24515(), igniteSound(), class_3419.field_15245, 1.5F, 1.0F);
                for (Offset o : BendingRules.igniteOffsets(spec.earthRule(), p, new McBlockView(method_37908(), centre))) {
                    class_2338 t = centre.method_10069(o.dx(), o.dy(), o.dz());
                    // The position and the prior state are recorded before the overwrite, so
                    // RESTORE can put the original block back.
                    replacedPos.add(t);
                    replacedState.add(method_37908().method_8320(t));
                    // Flag 3 notifies neighbours and sends the change to clients.
                    method_37908().method_8652(t,
                            class_7923.field_41175.method_10223(class_2960.method_60654(p.igniteToBlock())).method_9564(), 3);
                }
            }
            case RESTORE -> {
                for (int i = 0; i < replacedPos.size(); i++) {
                    // When restoreBlocks is false, the recorded states are ignored and every
                    // position gets leavesBlock instead.
                    class_2680 restore = p.restoreBlocks()
                            ? replacedState.get(i)
                            : class_7923.field_41175.method_10223(class_2960.method_60654(p.leavesBlock())).method_9564();
                    method_37908().method_8652(replacedPos.get(i), restore, 3);
                }
                // Clearing the lists means a later RESTORE finds nothing and writes no blocks.
                replacedPos.clear();
                replacedState.clear();
                method_37908().method_8396(null, method_24515(), class_3417.field_19198, class_3419.field_15245, 1.5F, 1.0F);
            }
            default -> { }
        }
    }

    @Override
    protected void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // The source is stored by enum name. Renaming a constant makes existing saves fall back to
        // LAVA_WIELDER on load.
        tag.method_10582("source", source.name());
        class_2499 l = new class_2499();
        // Saving the replaced blocks lets a pool that is unloaded between ignite and restore still
        // restore them after reloading.
        for (int i = 0; i < replacedPos.size(); i++) {
            class_2487 e = new class_2487();
            e.method_10566("pos", class_2512.method_10692(replacedPos.get(i)));
            e.method_10566("state", class_2512.method_10686(replacedState.get(i)));
            l.add(e);
        }
        tag.method_10566("replaced", l);
    }

    @Override
    protected void method_5749(class_2487 tag) {
        super.method_5749(tag);
        try { source = Source.valueOf(tag.method_10558("source")); }
        catch (IllegalArgumentException e) { source = Source.LAVA_WIELDER; }
        replacedPos.clear();
        replacedState.clear();
        // Block states are read through the world's block registry lookup.
        class_7225<class_2248> blockLookup = method_37908().method_45448(class_7924.field_41254);
        // Type 10 selects compound entries, which is the form write uses for each pos/state pair.
        for (class_2520 raw : tag.method_10554("replaced", 10)) {
            class_2487 e = (class_2487) raw;
            // A position that fails to read is skipped together with its state.
            class_2512.method_10691(e, "pos").ifPresent(p -> {
                replacedPos.add(p);
                replacedState.add(
                        class_2512.method_10681(blockLookup, e.method_10562("state")));
            });
        }
        // Drop states whose position failed to load so both lists stay paired.
        while (replacedState.size() > replacedPos.size()) replacedState.remove(replacedState.size() - 1);
    }

    @Nullable
    public class_1297 method_24921() {
        return super.method_5601();
    }
}
