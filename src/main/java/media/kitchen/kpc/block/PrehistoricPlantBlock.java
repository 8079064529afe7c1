/*
 * Plant block whose state holds growth age, the upper or lower half of two-tall species, and a
 * bend. Random ticks on the lower half mature a young plant, add the missing top of a grown
 * two-tall one, or seed young copies nearby through spread; bone meal does the same directly.
 * Entity contact bends both halves together through setBend, which schedules a block tick that
 * sets BEND back to 0. Tunables come from FloraRules.Params, fetched from the spec on each use.
 */
package media.kitchen.kpc.block;

import com.mojang.serialization.MapCodec;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.kpc.world.FloraRules;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * One prehistoric plant of a given species. The tunables (maturity, spread,
 * crowding, trample, lean) come from the spec's `livingWorld.flora.params`.
 * Starts young; once it has light and room it matures, shooting up to two
 * tall for two-tall species, and grows young copies onto nearby soil. Pushed
 * from the side, it bends over and springs back. A young one can be
 * trampled, more readily by a sprinting entity.
 */
public class PrehistoricPlantBlock extends class_2261 implements class_2256 {

    /**
     * 0 is young, 1 grown; young() and grown() differ only here.
     */
    public static final class_2758 AGE = class_2758.method_11867("age", 0, 1);

    public static final class_2754<class_2756> HALF = class_2741.field_12533;

    /**
     * 0 is upright and is what the scheduled tick restores; other values come from
     * FloraRules.bendFor or bendAwayFrom.
     */
    public static final class_2758 BEND = class_2758.method_11867("bend", 0, 4);

    /**
     * Each block instance serves one species, which decides two-tallness and accepted soil.
     */
    private final LivingWorldSpec.FloraSpecies species;

    public PrehistoricPlantBlock(class_4970.class_2251 props, LivingWorldSpec.FloraSpecies species) {
        super(props);
        this.species = species;
        // The default state is a young, upright lower half.
        method_9590(field_10647.method_11664().method_11657(AGE, 0).method_11657(HALF, class_2756.field_12607).method_11657(BEND, 0));
    }

    public LivingWorldSpec.FloraSpecies species() {
        return species;
    }

    @Override
    protected MapCodec<? extends class_2261> method_53969() {
        // The codec rebuilds the block with this instance's species, since the settings alone do
        // not carry it.
        return method_54094(p -> new PrehistoricPlantBlock(p, species));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(AGE, HALF, BEND);
    }

    private static FloraRules.Params params() {
        return KpcSpecHolder.get().livingWorld().flora().params();
    }

    public class_2680 young() {
        return method_9564();
    }

    public class_2680 grown() {
        return method_9564().method_11657(AGE, 1);
    }

    public class_2680 upper() {
        // An upper half is always grown, and is only valid above a grown lower half.
        return method_9564().method_11657(AGE, 1).method_11657(HALF, class_2756.field_12609);
    }

    @Override
    protected boolean method_9695(class_2680 ground, class_1922 level, class_2338 pos) {
        // Dirt-like ground for every species; the cycad also takes sand.
        return ground.method_26164(class_3481.field_29822)
                || ground.method_26164(class_3481.field_15466) && species.id().equals("cycad");
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        // An upper half ignores soil and stands only on a grown lower half of this same block.
        if (state.method_11654(HALF) == class_2756.field_12609) {
            class_2680 below = level.method_8320(pos.method_10074());
            return below.method_27852(this) && below.method_11654(HALF) == class_2756.field_12607
                    && below.method_11654(AGE) == 1;
        }
        return super.method_9558(state, level, pos);
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 dir, class_2680 neighbour,
            class_1936 level, class_2338 pos, class_2338 neighbourPos) {
        if (state.method_11654(HALF) == class_2756.field_12609) {
            // Only a change below can remove an upper half, which then turns to air; the lower
            // half uses the plant default.
            return dir == class_2350.field_11033 && !method_9558(state, level, pos)
                    ? class_2246.field_10124.method_9564() : state;
        }
        return super.method_9559(state, dir, neighbour, level, pos, neighbourPos);
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // A placed plant always starts young.
        return young();
    }

    @Override
    protected void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        if (!KpcSpecHolder.get().livingWorld().flora().enabled()) {
            return;
        }
        // Only the lower half drives growth, so a two-tall plant rolls growth once, on its lower
        // half.
        if (state.method_11654(HALF) == class_2756.field_12609) {
            return;
        }
        FloraRules.Params p = params();
        // Base light with no ambient darkness subtracted.
        int light = level.method_22335(pos, 0);

        if (state.method_11654(AGE) == 0) {
            // A young plant needs the growChance roll and FloraRules.canMature, given light and
            // whether the space above is air; either way it does nothing else this tick.
            if (random.method_43058() < p.growChance()
                    && FloraRules.canMature(light, level.method_8320(pos.method_10084()).method_26215(),
                        species.twoTall(), p)) {
                mature(level, pos, state);
            }
            return;
        }

        // A grown two-tall plant with air above gains its top half, with the lower half's bend, on
        // a growChance roll and skips spreading that tick.
        if (species.twoTall() && level.method_8320(pos.method_10084()).method_26215()
                && random.method_43058() < p.growChance()) {
            setBend(level, pos.method_10084(), upper(), state.method_11654(BEND));
            return;
        }

        if (random.method_43058() < p.spreadChance()) {
            spread(level, pos, random, p);
        }
    }

    private void mature(class_3218 level, class_2338 pos, class_2680 state) {
        // Flag 3 updates neighbours and clients; the bend carries over, so a pushed plant stays
        // bent while maturing.
        level.method_8652(pos, grown().method_11657(BEND, state.method_11654(BEND)), 3);
        // Without air above, a two-tall plant matures as one block, and a later random tick can
        // add the top.
        if (species.twoTall() && level.method_8320(pos.method_10084()).method_26215()) {
            level.method_8652(pos.method_10084(), upper(), 3);
        }
    }

    /** Try to seed a young copy on soil near {@code pos}. @return whether it spread */
    private boolean spread(class_3218 level, class_2338 pos, class_5819 random, FloraRules.Params p) {
        // FloraRules turns two random doubles into a horizontal offset; the target starts at the
        // parent's height.
        int[] off = FloraRules.spreadOffset(random.method_43058(), random.method_43058(), p);
        class_2338.class_2339 target = pos.method_10069(off[0], 0, off[1]).method_25503();
        // Climbs at most 3 blocks out of solid ground, then drops at most 3 while the block below
        // is air.
        for (int i = 0; i < 3 && !level.method_8320(target).method_26215(); i++) {
            target.method_10100(0, 1, 0);
        }
        for (int i = 0; i < 3 && level.method_8320(target.method_10074()).method_26215(); i++) {
            target.method_10100(0, -1, 0);
        }
        // Needs an empty target with soil beneath that the young state accepts.
        if (!level.method_8320(target).method_26215() || !young().method_26184(level, target)) {
            return false;
        }
        int same = 0;
        // Counts this block in a box 3 tall and 2*spreadRadius+1 wide, parent and upper halves
        // included; radius 3 checks 7x7x3 = 147 positions.
        for (class_2338 q : class_2338.method_10097(pos.method_10069(-p.spreadRadius(), -1, -p.spreadRadius()),
                pos.method_10069(p.spreadRadius(), 1, p.spreadRadius()))) {
            if (level.method_8320(q).method_27852(this)) {
                same++;
            }
        }
        // The crowding count and the light at the target decide whether the copy is placed.
        if (!FloraRules.canSpread(same, level.method_22335(target, 0), p)) {
            return false;
        }
        level.method_8652(target, young(), 3);
        return true;
    }

    @Override
    public boolean method_9651(class_4538 level, class_2338 pos, class_2680 state) {
        // Bone meal works on the lower half only; canGrow always passes, so each use calls grow.
        return state.method_11654(HALF) == class_2756.field_12607;
    }

    @Override
    public boolean method_9650(class_1937 level, class_5819 random, class_2338 pos, class_2680 state) {
        return true;
    }

    @Override
    public void method_9652(class_3218 level, class_5819 random, class_2338 pos, class_2680 state) {
        if (state.method_11654(AGE) == 0) {
            // A young two-tall plant with a blocked space above does not mature from bone meal.
            if (!species.twoTall() || level.method_8320(pos.method_10084()).method_26215()) {
                mature(level, pos, state);
            }
            return;
        }
        FloraRules.Params p = params();
        // Up to four spread attempts, stopping at the first that places a copy.
        for (int i = 0; i < 4 && !spread(level, pos, random, p); i++) {
        }
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
        // Runs server side only and for living entities only.
        if (level.field_9236 || !(entity instanceof class_1309 living)) {
            return;
        }
        FloraRules.Params p = params();

        class_243 motion = entity.method_18798();
        double dx = motion.field_1352, dz = motion.field_1350;
        // When horizontal velocity is under bendMinSpeed, the position change since the previous
        // tick is used instead, so an entity that did move still counts.
        if (dx * dx + dz * dz < p.bendMinSpeed() * p.bendMinSpeed()) {
            dx = entity.method_23317() - entity.field_6014;
            dz = entity.method_23321() - entity.field_5969;
        }
        int bend = FloraRules.bendFor(dx, dz, p.bendMinSpeed());

        // With no bend from motion, the plant leans away from the entity's offset to the block
        // centre; if that is also 0, nothing happens.
        if (bend == 0) {
            bend = FloraRules.bendAwayFrom(entity.method_23317() - (pos.method_10263() + 0.5),
                    entity.method_23321() - (pos.method_10260() + 0.5));
        }
        if (bend == 0) {
            return;
        }

        // A young plant may be trampled, decided by a random roll and whether the entity sprints;
        // it breaks without drops instead of bending.
        if (state.method_11654(AGE) == 0 && FloraRules.trample(level.field_9229.method_43058(), living.method_5624())) {
            level.method_22352(pos, false);
            return;
        }
        // An unchanged bend is skipped, so steady contact does not rewrite the state or replay the
        // sound.
        if (state.method_11654(BEND) == bend) {
            return;
        }

        setBend(level, pos, state, bend);

        // The other half is above a lower half and below an upper one; it is bent only if it is
        // this block with a different bend.
        class_2338 other = state.method_11654(HALF) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
        class_2680 o = level.method_8320(other);
        if (o.method_27852(this) && o.method_11654(BEND) != bend) {
            setBend(level, other, o, bend);
        }
        // Only a lower half plays the sound, at a pitch from 0.75 up to 1.15.
        if (state.method_11654(HALF) == class_2756.field_12607) {
            level.method_8396(null, pos, class_3417.field_14720, class_3419.field_15245, 0.22f,
                    0.75f + level.field_9229.method_43057() * 0.4f);
        }
    }

    /**
     * Bends a plant, together with its other half, as a collision does but without trampling or
     * sound; a bend of 0 or one equal to the current bend is ignored.
     */
    public void bendBy(class_1937 level, class_2338 pos, class_2680 state, int bend) {
        if (bend == 0 || state.method_11654(BEND) == bend) {
            return;
        }
        setBend(level, pos, state, bend);

        class_2338 other = state.method_11654(HALF) == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
        class_2680 o = level.method_8320(other);
        if (o.method_27852(this) && o.method_11654(BEND) != bend) {
            setBend(level, other, o, bend);
        }
    }

    private void setBend(class_1937 level, class_2338 pos, class_2680 state, int bend) {
        level.method_8652(pos, state.method_11657(BEND, bend), 3);
        // A recovery tick is scheduled only if none is queued here, so repeated pushes do not
        // delay the spring-back.
        if (!level.method_8397().method_8674(pos, this)) {
            level.method_39279(pos, this, FloraRules.recoverTicks(level.field_9229.method_43058(), params()));
        }
    }

    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // The scheduled tick straightens the plant; an upright one is left untouched.
        if (state.method_11654(BEND) != 0) {
            level.method_8652(pos, state.method_11657(BEND, 0), 3);
        }
    }
}
