/*
 * A bow that replaces the velocity passed into the shooting method with the fire-bow spec's
 * velocity. Draw strength therefore no longer sets arrow speed, while inaccuracy, crit and target
 * pass through unchanged.
 */
package media.kitchen.kpc.item;

import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.spec.BendingSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1753;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

/**
 * 炎弓：原版弓，但箭一律以規格初速射出。
 */
public class FireBowItem extends class_1753 {

    public FireBowItem(class_1792.class_1793 props) { super(props); }

    @Override
    protected void method_57393(class_3218 level,
                                class_1309 shooter, class_1268 hand,
                                class_1799 weapon, List<class_1799> ammo, float velocity,
                                float inaccuracy, boolean crit, class_1309 target) {
        // 直接以規格初速發射（無論蓄力多少）。
        BendingSpec.FireBow s = KpcSpecHolder.get().bending().fireBow();
        // The spec is read on every shot and its velocity narrowed from double to float; the
        // incoming velocity argument is ignored.
        super.method_57393(level, shooter, hand, weapon, ammo, (float) s.velocity(), inaccuracy, crit, target);
    }
}
