/*
 * A cast sword that lifts earth in front of the player. canCast combines the spec's ground and
 * sneak requirements, each gated through KpcPrefs, with the block below and the cooldown. On cast,
 * both sides set the cooldown and play the sound. Only the server then charges durability, asks
 * BendingRules.earthLift for a move plan over a block view anchored at the player's position,
 * applies it, and triggers a TremorWorld quake around the lifted blocks.
 */
package media.kitchen.kpc.item;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McBlockView;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.adapter.McParkour;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.world.TremorWorld;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.bending.BendingRules;
import media.kitchen.rules.spec.BendingSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/**
 * 御土之劍：施放時依視線方向托起前方的土石（{@link BendingRules#earthLift}），
 * 再以 {@link TremorWorld} 在落點引發震動。
 */
public class EarthWielderItem extends BendingCastItem {

    public EarthWielderItem(class_1792.class_1793 props) {
        // The particle is built from a block state and used for the charge ring and burst; 0.8 is
        // the charge sound pitch.
        super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(),
                spec().castWindupTicks(),
                new class_2388(class_2398.field_11217, class_2246.field_10566.method_9564()),
                0.8f, props);
    }

    private static BendingSpec.EarthWielder spec() {
        return KpcSpecHolder.get().bending().earthWielder();
    }

    @Override
    protected boolean canCast(class_1937 level, class_1657 player, class_1268 hand) {
        var s = spec();
        // airBelow reads the block one below the player's position; BendingRules.canWield decides
        // how it combines with the ground and sneak gates.
        boolean airBelow = level.method_8320(player.method_24515().method_10074()).method_26215();
        return BendingRules.canWield(
                KpcPrefs.gate(KpcPrefs.requireGround, s.requiresGround()),
                KpcPrefs.gate(KpcPrefs.requireSneak, s.requiresSneak()),
                airBelow, player.method_5715(), player.method_7357().method_7904(this));
    }

    @Override
    protected void cast(class_1937 level, class_1657 player, class_1268 hand, class_1799 stack) {
        var s = spec();
        player.method_7357().method_7906(this, cooldownTicks(s.cooldown()));
        level.method_43128(player, player.method_23317(), player.method_23318(), player.method_23321(),
                KpcSounds.byId(s.sound()), class_3419.field_15248, s.soundVolume(), 1.0f);
        if (level.field_9236) return;   // 世界改動只在伺服端做
        wear(stack, s.durabilityCost(), player, hand);

        class_2338 origin = player.method_24515();
        // The view maps plan offsets relative to origin into absolute positions and reads states
        // there.
        McBlockView view = new McBlockView(level, origin);
        BendingRules.LiftPlan plan = BendingRules.earthLift(
                KpcSpecHolder.get().bending(), McParkour.look(player), view);

        // 先收集來源方塊再搬移——避免移動過程中來源先被覆蓋。
        List<class_2680> states = new ArrayList<>(plan.moves().size());
        // states.get(i) belongs to moves.get(i) by index, so both loops must walk moves in the
        // same order.
        for (BendingRules.Move m : plan.moves()) states.add(view.state(m.from()));
        for (int i = 0; i < plan.moves().size(); i++) {
            level.method_8652(view.at(plan.moves().get(i).to()), states.get(i), 3);
        }
        // Clears run after all moves, so a clear offset that is also a move target ends up as air.
        for (Offset o : plan.clear()) level.method_8652(view.at(o), class_2246.field_10124.method_9564(), 3);

        // An empty plan moves nothing, and no quake is started for it.
        if (level instanceof class_3218 server && !plan.isEmpty()) {
            List<class_2338> raised = new ArrayList<>(plan.moves().size());
            for (BendingRules.Move m : plan.moves()) raised.add(view.at(m.to()));
            // 有 RAISED_EARTH 附魔時，這兩項震動參數歸零。
            boolean keep = McEnchants.level(stack, McEnchants.RAISED_EARTH) > 0;
            // The quake centre is reach blocks along the look direction from the player's
            // position.
            class_243 at = player.method_19538().method_1019(player.method_5720().method_1021(s.reach()));
            // The radius is liftRadius plus 3; e.g. liftRadius 2 gives 5.
            TremorWorld.quake(server, at, s.liftRadius() + 3.0, raised,
                    30, keep ? 0 : 100, 12, keep ? 0 : 2);
        }
    }
}
