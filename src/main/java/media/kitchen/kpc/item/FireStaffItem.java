/*
 * A held staff that keeps one FlameDragonEntity per player UUID in a static map. The use handler
 * refuses during cooldown and, when the spec requires it, while the player is wet; otherwise it
 * starts the hold. On the server, each hold tick summons a dragon if none is live, stops the hold
 * when the dragon is retracting, and charges durability every 20 held ticks. Release and full hold
 * both reach end, which removes the map entry, releases the dragon and sets a cooldown from
 * FlameRules based on ticks held.
 */
package media.kitchen.kpc.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.entity.FlameDragonEntity;
import media.kitchen.rules.kpc.bending.FlameRules;
import media.kitchen.rules.spec.BendingSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

/**
 * 炎杖：按住召喚並維持噴火龍。
 *
 * <p>使用時間上限為 {@code maxHoldTicks}；放開或用滿時釋放噴火龍，並依握持時間設定冷卻。
 *
 * <p>每位玩家的噴火龍實例存於伺服端 static 表（每玩家一條）。
 */
public class FireStaffItem extends KpcSwordItem {

    /** 每位玩家目前的噴火龍（伺服端）。 */
    private static final Map<UUID, FlameDragonEntity> ACTIVE = new HashMap<>();

    public FireStaffItem(class_1792.class_1793 props) {
        super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(), true, props);
    }

    private static BendingSpec.FireStaff spec() {
        return KpcSpecHolder.get().bending().fireStaff();
    }

    /** 取該玩家現役噴火龍；已被移除則清掉並回 null。 */
    public static FlameDragonEntity flameOf(class_1657 player) {
        // Removed dragons are purged only here or in end, so the map can hold a removed entity
        // until the next lookup.
        FlameDragonEntity f = ACTIVE.get(player.method_5667());
        if (f != null && f.method_31481()) {
            ACTIVE.remove(player.method_5667());
            return null;
        }
        return f;
    }

    private static boolean wet(class_1657 player) {
        // Any one of the three checks counts as wet.
        return player.method_5799() || player.method_5721() || player.method_5869();
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (player.method_7357().method_7904(this)) return class_1271.method_22430(stack);
        if (spec().blockedWhenWet() && wet(player)) {
            // Only the client shows the wet message; both sides return the failing result.
            if (level.field_9236) player.method_7353(
                    class_2561.method_43471("kpc.fire_staff.wet"), true);
            return class_1271.method_22431(stack);
        }
        player.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        KpcPrefs.load();
        return switch (KpcPrefs.castPose) {
            case BOW -> class_1839.field_8953;
            case CROSSBOW -> class_1839.field_8947;
            case BLOCK -> class_1839.field_8949;
            case NONE -> class_1839.field_8952;
            default -> class_1839.field_8951;   // 蓄力長矛（兩手伸前）
        };
    }

    /** 最長握持時間。 */
    @Override
    public int method_7881(class_1799 stack, class_1309 entity) {
        return spec().maxHoldTicks();
    }

    /** 握持中：必要時召喚噴火龍，並每秒扣耐久（僅伺服端、castDurabilityCost 開啟時）。 */
    @Override
    public void method_7852(class_1937 level, class_1309 user, class_1799 stack, int remainingTicks) {
        if (!(level instanceof class_3218 server)
                || !(user instanceof class_1657 player)) return;
        var s = spec();
        // held counts up from 0: maxHoldTicks 100 and remaining 60 give held 40.
        int held = s.maxHoldTicks() - remainingTicks;   // 已握幾 tick

        FlameDragonEntity flame = flameOf(player);
        if (flame == null) {
            // 召喚前才檢查濕身。
            if (s.blockedWhenWet() && wet(player)) {
                player.method_6021();
                return;
            }
            flame = FlameDragonEntity.summon(server, player);
            // The entry is keyed by UUID, so a new dragon replaces any earlier entry; the roar
            // plays at volume 1.0 and pitch 1.2.
            ACTIVE.put(player.method_5667(), flame);
            level.method_8396(null, player.method_24515(), KpcSounds.byId(s.roarSound()),
                    class_3419.field_15248, 1.0f, 1.2f);
        } else if (flame.isRetracting()) {
            // 噴火龍回程中：停止使用。
            player.method_6021();
            return;
        }
        // held > 0 skips the first tick; held 20, 40 and 60 each charge durabilityPerSecond, while
        // 0 and 35 do not.
        if (held > 0 && held % 20 == 0) {
            KpcPrefs.load();
            if (KpcPrefs.castDurabilityCost)
                stack.method_7970(s.durabilityPerSecond(), player, slotOf(player.method_6058()));
        }
    }

    /** 放開：依已握持時間結束。 */
    @Override
    public void method_7840(class_1799 stack, class_1937 level, class_1309 user, int remainingTicks) {
        // Release passes the ticks actually held, e.g. maxHoldTicks 100 and remaining 70 give 30.
        end(level, user, spec().maxHoldTicks() - remainingTicks);
    }

    /** 握滿上限：以最長時間結束。 */
    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 user) {
        end(level, user, spec().maxHoldTicks());
        return stack;
    }

    /** 釋放噴火龍，冷卻由「握了多久」算。 */
    private void end(class_1937 level, class_1309 user, int heldTicks) {
        // Both release and full hold reach here, so either way clears the player's map entry on
        // the server.
        if (level.field_9236 || !(user instanceof class_1657 player)) return;
        // The entry is removed before release, so flameOf no longer returns this dragon
        // afterwards.
        FlameDragonEntity flame = ACTIVE.remove(player.method_5667());
        if (flame != null) {
            flame.release();
        }
        // A negative held count clamps to 0. The cooldown is set even when no dragon was active,
        // and it passes through KpcPrefs.cooldown.
        int cd = FlameRules.cooldownAfter(spec(), Math.max(0, heldTicks));
        player.method_7357().method_7906(this, KpcPrefs.cooldown(cd));
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip,
                            class_1836 flag) {
        tooltip.add(class_2561.method_43471("item.kitchenparkour.fire_staff.desc1"));
        tooltip.add(class_2561.method_43471("item.kitchenparkour.fire_staff.desc2"));
    }

    /** 手 → 對應的裝備槽（主手/副手）。 */
    protected static class_1304 slotOf(class_1268 hand) {
        // This duplicates BendingCastItem.slotOf because this class extends KpcSwordItem directly.
        return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
    }
}
