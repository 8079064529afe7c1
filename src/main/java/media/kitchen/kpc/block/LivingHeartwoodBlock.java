/*
 * Pillar block for the heartwood of a living tree, paired with a LivingHeartwoodBlockEntity that
 * holds species, seed and stage. Random ticks and bone meal both hand off to LivingTrees.grow with
 * that block entity. Right-click reports the stage in the action bar, and the drop is the log of
 * the species named in the living world spec.
 */
package media.kitchen.kpc.block;

import java.util.List;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.world.LivingTrees;
import media.kitchen.kpc.world.LivingWorldConfig;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2465;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_8567;

import org.jetbrains.annotations.Nullable;

/**
 * Heartwood block of a living tree. Random ticks and bone meal grow the tree;
 * right-clicking shows its current stage. Drops the log of its species.
 */
public class LivingHeartwoodBlock extends class_2465 implements class_2343, class_2256 {

    /** Highest value of the WOOD property. */
    public static final int WOOD_MAX = 9;

    /**
     * Block state property from 0 to WOOD_MAX; the constructor sets it to 0 in the default state.
     */
    public static final class_2758 WOOD = class_2758.method_11867("wood", 0, WOOD_MAX);

    public LivingHeartwoodBlock(class_4970.class_2251 props) {
        super(props);
        method_9590(method_9564().method_11657(WOOD, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        // super adds the pillar axis property first, so WOOD sits beside it instead of replacing
        // it.
        builder.method_11667(WOOD);
    }

    /**
     * Tree settings are looked up from the spec holder on each call instead of being stored.
     */
    private static LivingWorldSpec.Trees trees() {
        return KpcSpecHolder.get().livingWorld().trees();
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new LivingHeartwoodBlockEntity(pos, state);
    }

    @Override
    protected void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Returns early when trees are off in LivingWorldConfig; otherwise a tick grows with
        // probability growChance, so 0.25 grows on about one tick in four.
        if (!LivingWorldConfig.trees() ||
            random.method_43058() >= trees().growChance()) {
            return;
        }
        if (level.method_8321(pos) instanceof LivingHeartwoodBlockEntity be) {
            LivingTrees.grow(level, pos, be);
        }
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level,
            class_2338 pos, class_1657 player, class_3965 hit) {
        if (level.method_8321(pos) instanceof LivingHeartwoodBlockEntity be) {
            // Stages are stored 0-based and shown 1-based, so stored stage 2 with maxStage 4 reads
            // as 3 of 5; the true flag sends it to the action bar.
            player.method_7353(class_2561.method_43469(
                    "kpc.living_world.heartwood.stage", be.stage() + 1, trees().maxStage() + 1,
                    be.species()), true);
            // Success when a heartwood block entity is present; without it the click passes on.
            return class_1269.method_29236(level.field_9236);
        }
        return class_1269.field_5811;
    }

    @Override
    public boolean method_9651(class_4538 level, class_2338 pos, class_2680 state) {
        // Bone meal is accepted only until the stage reaches maxStage, so a fully grown tree stops
        // taking it.
        return level.method_8321(pos) instanceof LivingHeartwoodBlockEntity be
                && be.stage() < trees().maxStage();
    }

    @Override
    public boolean method_9650(class_1937 level, class_5819 random, class_2338 pos, class_2680 state) {
        // Each accepted bone meal grows the tree with a 60% chance.
        return random.method_43057() < 0.6f;
    }

    @Override
    public void method_9652(class_3218 level, class_5819 random, class_2338 pos, class_2680 state) {
        if (level.method_8321(pos) instanceof LivingHeartwoodBlockEntity be) {
            LivingTrees.grow(level, pos, be);
        }
    }

    @Override
    protected List<class_1799> method_9560(class_2680 state,
            class_8567.class_8568 params) {
        // With no heartwood block entity in the loot context, or a species absent from the spec,
        // the drop falls back to an oak log.
        LivingWorldSpec.Species sp = null;
        if (params.method_51876(class_181.field_1228) instanceof LivingHeartwoodBlockEntity be) {
            sp = trees().species().get(be.species());
        }
        String logId = sp != null ? sp.log() : "minecraft:oak_log";
        // Exactly one log drops, whatever tool was used.
        return List.of(new class_1799(class_7923.field_41175.method_10223(Constants.parse(logId))));
    }
}
