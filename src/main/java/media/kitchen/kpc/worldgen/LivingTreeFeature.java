/*
 * Places one tree per call. It looks up the configured species in the loaded spec and moves
 * large-canopy trees near the middle of their chunk. It then checks the ground below and the
 * origin block, picks a growth stage from the configured range clamped to the spec's maximum
 * stage, and hands placement to LivingTrees.place, returning its result.
 */
package media.kitchen.kpc.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.world.LivingTrees;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3031;
import net.minecraft.class_3037;
import net.minecraft.class_3481;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/** Places one procedural tree of a configured species via {@link LivingTrees}. */
public class LivingTreeFeature extends class_3031<LivingTreeFeature.Config> {
    /** Species id and the stage range a growth stage is picked from. */
    public record Config(String species, int stageMin, int stageMax) implements class_3037 {
        /**
         * stage_min and stage_max are optional in the config data and default to 1 and 4.
         */
        public static final Codec<Config> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("species").forGetter(Config::species),
                Codec.INT.optionalFieldOf("stage_min", 1).forGetter(Config::stageMin),
                Codec.INT.optionalFieldOf("stage_max", 4).forGetter(Config::stageMax)).apply(i, Config::new));
    }

    public LivingTreeFeature() {
        super(Config.CODEC);
    }

    @Override
    public boolean method_13151(class_5821<Config> ctx) {
        class_5281 level = ctx.method_33652();
        class_5819 random = ctx.method_33654();
        class_2338 origin = ctx.method_33655();
        LivingWorldSpec.Trees trees = KpcSpecHolder.get().livingWorld().trees();
        LivingWorldSpec.Species species = trees.species().get(ctx.method_33656().species());
        if (species == null) return false; // unknown species: place nothing

        // The chunk base comes from shifting the coordinate by 4 and times 16, plus 6 plus a roll
        // of 0 to 4. For example, an origin x of 37 gives base 32 and a new x of 38 to 42, and z
        // works the same way.
        if (species.canopyMax() >= 9) {
            // Large canopies: move the origin near the middle of its chunk, onto the heightmap surface.
            class_2338 centre = new class_2338((origin.method_10263() >> 4) * 16 + 6 + random.method_43048(5), 0,
                    (origin.method_10260() >> 4) * 16 + 6 + random.method_43048(5));
            origin = level.method_8598(class_2902.class_2903.field_13200, centre);
        }
        class_2680 ground = level.method_8320(origin.method_10074());
        class_2680 here = level.method_8320(origin);
        // The block below must carry the tag checked here, and the origin must be air or
        // replaceable. Otherwise nothing is placed and false is returned.
        if (ground.method_26164(class_3481.field_29822) && (here.method_26215() || here.method_45474())) {
            // Both bounds are clamped into 0 to maxStage and max is raised to at least min, so the
            // roll bound is at least 1. For example, stageMin 1 and stageMax 4 with maxStage 3
            // give a stage from 1 to 3.
            int min = Math.max(0, Math.min(ctx.method_33656().stageMin(), trees.maxStage()));
            int max = Math.max(min, Math.min(ctx.method_33656().stageMax(), trees.maxStage()));
            int stage = min + random.method_43048(max - min + 1);
            return LivingTrees.place(level, origin, species, random.method_43055(), stage, true);
        }
        return false;
    }
}
