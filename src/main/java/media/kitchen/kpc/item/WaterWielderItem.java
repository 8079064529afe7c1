/*
 * Whip cast. `canCast` needs the item off cooldown and a consumable water source found by
 * `BendingRules.findConsumableWater`. `cast` repeats that search, then sets the cooldown and plays
 * the sound on both sides. On the server it wears the stack and uses up the found water. It then
 * works out damage and knockback from enchantments, gathers living entities in each block of the
 * whip path, and damages, pushes and nauseates each one, freezing around it when Frost Walker is
 * present.
 */
package media.kitchen.kpc.item;

import java.util.LinkedHashSet;
import java.util.Set;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McBlockView;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.adapter.McParkour;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.bending.BendingRules;
import media.kitchen.rules.spec.BendingSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5556;
import net.minecraft.class_7923;

/**
 * Water whip: consumes a nearby water source and strikes living entities along the whip's path.
 * <ul>
 *   <li>damage comes from the Sharpness level and the player's attack damage;</li>
 *   <li>each hit pushes the target away, scaled by the Knockback level, and applies nausea;</li>
 *   <li>with Frost Walker, water around each target is frozen.</li>
 * </ul>
 */
public class WaterWielderItem extends BendingCastItem {
    public WaterWielderItem(class_1792.class_1793 props) {
        super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(), spec().castWindupTicks(),
                class_2398.field_11202, 1.1f, props);
    }

    private static BendingSpec.WaterWielder spec() {
        return KpcSpecHolder.get().bending().waterWielder();
    }

    @Override
    protected boolean canCast(class_1937 level, class_1657 player, class_1268 hand) {
        if (player.method_7357().method_7904(this)) {
            return false;
        }
        return BendingRules.findConsumableWater(spec(),
                KpcSpecHolder.get().bending().waterRule(), 0, new McBlockView(level, player.method_24515())) != null;
    }

    @Override
    protected void cast(class_1937 level, class_1657 player, class_1268 hand, class_1799 stack) {
        BendingSpec.WaterWielder s = spec();
        BendingSpec.WaterRule waterRule = KpcSpecHolder.get().bending().waterRule();
        class_2338 origin = player.method_24515();
        McBlockView view = new McBlockView(level, origin);

        // No water in reach means no cast and no cooldown.
        Offset water = BendingRules.findConsumableWater(s, waterRule, 0, view);
        if (water == null) {
            return;
        }

        player.method_7357().method_7906(this, cooldownTicks(s.cooldown()));
        level.method_43128(player, player.method_23317(), player.method_23318(), player.method_23321(),
                KpcSounds.byId(s.sound()), class_3419.field_15248, 1.0F, 1.0F);
        if (level.field_9236) {
            return;
        }
        wear(stack, s.durabilityCost(), player, hand);
        // The offset from the search is relative to the player's block, so `view.at` turns it into
        // the world position to drain.
        consumeWater(level, view.at(water));

        // Enchantment levels are read off this stack.
        int sharpness = McEnchants.sharpness(stack);
        int knockbackLevel = McEnchants.knockback(stack);
        int frostLevel = McEnchants.frostWalker(stack);
        double damage = BendingRules.whipDamage(s, sharpness,
                player.method_45325(class_5134.field_23721));
        double kbScale = BendingRules.whipKnockbackScale(s, knockbackLevel);

        // Collect living entities in each block of the whip's path, each at most once.
        Set<class_1309> hit = new LinkedHashSet<>();
        for (Offset o : BendingRules.whipPath(s, McParkour.look(player))) {
            // Each box is the single block at the player's block plus the path offset.
            class_238 box = new class_238(origin.method_10069(o.dx(), o.dy(), o.dz()));
            hit.addAll(level.method_8390(class_1309.class, box,
                    entity -> entity != player && entity.method_5805()));
        }
        for (class_1309 target : hit) {
            target.method_5643(player.method_48923().method_48802(player), (float) damage);
            class_243 away = target.method_19538().method_1020(player.method_19538());
            // When target and player positions almost coincide, the push direction falls back to
            // +z.
            class_243 dir = away.method_1027() > 1.0e-4 ? away.method_1029() : new class_243(0, 0, 1);
            // Only x and z of the normalized 3D direction are used, plus a fixed upward 0.1. For
            // dir (0.6, 0, 0.8) and kbScale 2 the push is (1.2, 0.1, 1.6). A height difference
            // shrinks the horizontal push.
            target.method_5762(dir.field_1352 * kbScale, 0.1, dir.field_1350 * kbScale);
            McEffects.apply(target, s.nausea());
            // Any Frost Walker level above zero freezes the same way; the level does not scale it.
            if (frostLevel > 0) {
                freeze(level, s, waterRule, target.method_24515());
            }
        }
    }

    /** Takes one level from a water cauldron (the last level leaves an empty cauldron); any other source becomes air. */
    private static void consumeWater(class_1937 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        if (state.method_27852(class_2246.field_27097)) {
            int lvl = state.method_11654(class_5556.field_27206);
            // Flag 3 is passed to every block change here. A level-3 cauldron becomes level 2; a
            // level-1 cauldron becomes an empty cauldron.
            level.method_8652(pos, lvl <= 1 ? class_2246.field_10593.method_9564()
                    : state.method_11657(class_5556.field_27206, lvl - 1), 3);
        } else {
            level.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        }
    }

    private static void freeze(class_1937 level, BendingSpec.WaterWielder s, BendingSpec.WaterRule waterRule,
                               class_2338 centre) {
        McBlockView view = new McBlockView(level, centre);
        // The frost block is looked up by its id from the spec on each call.
        class_2680 result =
                class_7923.field_41175
                        .method_10223(class_2960.method_60654(s.frostResultBlock()))
                        .method_9564();
        // Offsets are relative to the target's block, and each is set to the frost block whatever
        // it currently holds.
        for (Offset o : BendingRules.whipFrostOffsets(s, waterRule, view)) {
            level.method_8652(view.at(o), result, 3);
        }
    }
}
