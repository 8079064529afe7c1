/*
 * Bending item whose `canCast` requires three things: no item cooldown, a sneak check when the
 * prefs gate demands one, and nearby water or a player condition. `cast` always sets the cooldown.
 * On the server only, it also wears the stack and spawns a `WaterAoeEntity` a spec-set distance
 * along the look direction.
 */
package media.kitchen.kpc.item;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McBlockView;
import media.kitchen.kpc.entity.WaterAoeEntity;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.bending.BendingRules;
import media.kitchen.rules.kpc.bending.Shapes;
import media.kitchen.rules.spec.BendingSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;

/** Water bending item that spawns a water area-of-effect entity ahead of the player. */
public class WaterWielderAoeItem extends BendingCastItem {
    public WaterWielderAoeItem(class_1792.class_1793 props) {
        super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(), spec().castWindupTicks(),
                class_2398.field_11241, 1.0f, props);
    }

    private static BendingSpec.WaterWielderAoe spec() {
        return KpcSpecHolder.get().bending().waterWielderAoe();
    }

    @Override
    protected boolean canCast(class_1937 level, class_1657 player, class_1268 hand) {
        BendingSpec.WaterWielderAoe s = spec();
        // All three conditions are ANDed without short-circuit, so the water scan runs even after
        // an earlier check fails.
        boolean ok = true;
        ok &= !player.method_7357().method_7904(this);
        // Sneaking matters only when `KpcPrefs.gate` returns true for the sneak setting and the
        // spec value.
        ok &= !KpcPrefs.gate(KpcPrefs.requireSneak, s.requiresSneak()) || player.method_5715();
        ok &= nearWater(level, player.method_24515(), s.nearWaterSearchRadius()) || player.method_5637();
        return ok;
    }

    @Override
    protected void cast(class_1937 level, class_1657 player, class_1268 hand, class_1799 stack) {
        BendingSpec.WaterWielderAoe s = spec();
        // The cooldown is set before the side check, so both client and server record it.
        player.method_7357().method_7906(this, cooldownTicks(s.cooldown()));
        if (level.field_9236) {
            return;
        }
        wear(stack, s.durabilityCost(), player, hand);
        // Spawn the charge ahead along the look direction.
        class_243 at = player.method_19538().method_1019(player.method_5720().method_1029().method_1021(s.spawnForward()));
        level.method_8649(WaterAoeEntity.create(level, at.field_1352, at.field_1351, at.field_1350));
    }

    /**
     * Stops at the first sphere offset that passes the water rule; returns false if none does.
     */
    private static boolean nearWater(class_1937 level, class_2338 origin, double radius) {
        BendingSpec.WaterRule rule = KpcSpecHolder.get().bending().waterRule();
        McBlockView view = new McBlockView(level, origin);
        for (Offset o : Shapes.sphere(radius, true)) {
            if (BendingRules.waterRule(rule, view.translationKey(o),
                    view.waterSource(o), view.wetCauldron(o))) {
                return true;
            }
        }
        return false;
    }
}
