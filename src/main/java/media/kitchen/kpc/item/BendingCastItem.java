/*
 * An abstract base for cast weapons. Its use handler checks canCast, then either casts at once or
 * starts a hold whose length passes through KpcPrefs.windup, and the same cast runs when the hold
 * completes. While held, the client draws a shrinking particle ring around an estimated hand
 * position, and a burst follows the finished cast. The use, pose, wear and per-tick paths call
 * KpcPrefs.load() before reading preferences. Subclasses supply the condition and the effect, and
 * can use cooldownTicks, wear and slotOf for the common parts.
 */
package media.kitchen.kpc.item;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.content.KpcSounds;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_3419;

/**
 * 施放類劍的共同骨架，例如 {@link EarthWielderItem}。
 *
 * <p>子類只需實作 {@link #canCast} 與 {@link #cast}；蓄力、姿勢、粒子與耐久由骨架處理。
 */
public abstract class BendingCastItem extends KpcSwordItem {

    /**
     * Base hold length, clamped to at least 1 here; the actual hold length is KpcPrefs.windup of
     * this value.
     */
    private final int windupTicks;
    /**
     * Particle used both for the charging ring and for the burst after the cast.
     */
    private final class_2394 chargeParticle;
    private final float chargePitch;

    protected BendingCastItem(String tierId, double attackBonus, double attackSpeedOffset,
                              int windupTicks, class_2394 chargeParticle,
                              float chargePitch, class_1792.class_1793 props) {
        super(tierId, attackBonus, attackSpeedOffset, true, props);
        // The clamp keeps the base positive; e.g. 0 or -5 become 1.
        this.windupTicks = Math.max(1, windupTicks);
        this.chargeParticle = chargeParticle;
        this.chargePitch = chargePitch;
    }

    /** 能否施放（前置條件 + 冷卻）。 */
    protected abstract boolean canCast(class_1937 level, class_1657 player, class_1268 hand);

    /** 真正的施放效果（兩端都會呼叫——子類自行判斷 {@code level.field_9236}）。 */
    protected abstract void cast(class_1937 level, class_1657 player, class_1268 hand, class_1799 stack);

    // ---------------------------------------------------------- use / poses

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // A failed canCast returns the stack unchanged, so no hold starts and nothing is spent.
        if (!canCast(level, player, hand)) return class_1271.method_22430(stack);

        KpcPrefs.load();
        // In instant style the cast runs on both sides at once, and only the server swings the
        // hand, when castSwingAfter is set.
        if (KpcPrefs.castStyle == KpcPrefs.CastStyle.INSTANT) {
            // 立即施放（無蓄力）。
            cast(level, player, hand, stack);
            if (!level.field_9236 && KpcPrefs.castSwingAfter) player.method_23667(hand, true);
            return class_1271.method_29237(stack, level.field_9236);
        }
        // 蓄力式：開始使用物品 + 播蓄力音。
        player.method_6019(hand);
        // A volume of zero or less skips the charge sound; otherwise it plays at the player's
        // position with chargePitch.
        if (KpcPrefs.castSoundVolume > 0) {
            level.method_43128(player, player.method_23317(), player.method_23318(), player.method_23321(),
                    KpcSounds.CAST_CHARGE.comp_349(), class_3419.field_15248,
                    (float) KpcPrefs.castSoundVolume, chargePitch);
        }
        return class_1271.method_22428(stack);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        KpcPrefs.load();
        // Any pose value not listed here falls to the default action.
        return switch (KpcPrefs.castPose) {
            case BOW -> class_1839.field_8953;
            case CROSSBOW -> class_1839.field_8947;
            case BLOCK -> class_1839.field_8949;
            case NONE -> class_1839.field_8952;
            default -> class_1839.field_8951;   // 兩手蓄力長矛
        };
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 entity) {
        // The subclass's windup goes through KpcPrefs.windup, so the preference can change the
        // actual hold length.
        return KpcPrefs.windup(windupTicks);
    }

    protected static int cooldownTicks(int specTicks) {
        // Spec cooldowns pass through KpcPrefs.cooldown the same way windups do.
        return KpcPrefs.cooldown(specTicks);
    }

    /** 僅在 {@code castDurabilityCost} 開啟時扣耐久。 */
    protected static void wear(class_1799 stack, int cost, class_1657 player, class_1268 hand) {
        KpcPrefs.load();
        if (KpcPrefs.castDurabilityCost) stack.method_7970(cost, player, slotOf(hand));
    }

    // ---------------------------------------------------- charge visualization

    /** 蓄力中每 tick 呼叫；只在客戶端產生可關閉的粒子。{@code remaining} 倒數至 0。 */
    @Override
    public void method_7852(class_1937 level, class_1309 user, class_1799 stack, int remaining) {
        if (!level.field_9236) return;
        KpcPrefs.load();
        if (KpcPrefs.chargeParticles == KpcPrefs.Density.OFF) return;
        // Clamping to 1 keeps the division below from dividing by zero.
        int total = Math.max(1, method_7881(stack, user));
        // Worked: total 20 and remaining 15 give t = 0.25.
        float t = 1f - (float) remaining / total;            // 0 → 1 進度
        class_243 hand = handPosition(user);
        // 粒子繞手成水平圓環，半徑隨進度內縮。
        double radius = 0.9 - 0.75 * t;
        int density = switch (KpcPrefs.chargeParticles) {
            case LOW -> 1;
            case HIGH -> 3;
            default -> 2;
        };
        // (int)(t*3) is 0 until t reaches 1/3, so t = 0.25 with density 2 gives 2 motes, and t =
        // 0.7 gives 6.
        int motes = (1 + (int) (t * 3)) * density;            // 1→4（× 倍率）
        for (int i = 0; i < motes; i++) {
            // The base angle advances 0.5 rad per unit of user.field_6012, motes are spaced evenly
            // by 2π/motes, and up to 0.3 rad of jitter is added.
            double a = user.field_6012 * 0.5 + i * (2 * Math.PI / motes) + level.field_9229.method_43058() * 0.3;
            double px = hand.field_1352 + Math.cos(a) * radius;
            double pz = hand.field_1350 + Math.sin(a) * radius;
            double py = hand.field_1351 + (level.field_9229.method_43058() - 0.5) * 0.3;
            // The horizontal velocity is 20% of the offset back toward the hand, plus 0.02 upward,
            // so motes drift inward and rise.
            level.method_8406(chargeParticle, px, py, pz, (hand.field_1352 - px) * 0.2, 0.02, (hand.field_1350 - pz) * 0.2);
        }
    }

    /** 蓄力滿時呼叫：施放，客戶端再噴一圈粒子。 */
    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 user) {
        // Non-player users get neither the cast nor the burst.
        if (user instanceof class_1657 player) {
            // The hand is read from the player at finish time, not stored when use began.
            class_1268 hand = player.method_6058();
            cast(level, player, hand, stack);
            if (!level.field_9236 && KpcPrefs.castSwingAfter) player.method_23667(hand, true);
            if (level.field_9236 && KpcPrefs.chargeParticles != KpcPrefs.Density.OFF) {
                class_243 hand2 = handPosition(player);
                // Twelve particles leave the hand with horizontal speed within ±0.175 and upward
                // speed from 0 to 0.2.
                for (int i = 0; i < 12; i++) {
                    level.method_8406(chargeParticle, hand2.field_1352, hand2.field_1351, hand2.field_1350,
                            (level.field_9229.method_43058() - 0.5) * 0.35,
                            level.field_9229.method_43058() * 0.2,
                            (level.field_9229.method_43058() - 0.5) * 0.35);
                }
            }
        }
        return stack;
    }

    /** 使用中那隻手的大致位置（視線前方 + 側向，略低於眼睛）。 */
    private static class_243 handPosition(class_1309 user) {
        class_243 look = user.method_5720();
        // This is the look vector turned a quarter turn in the horizontal plane and normalised;
        // look (1,0,0) gives (0,0,1).
        class_243 right = new class_243(-look.field_1350, 0, look.field_1352).method_1029();
        // mainSide is true when both comparisons agree, so changing either the arm setting or the
        // active hand moves the offset 0.7 to the other side.
        boolean mainSide = (user.method_6068() == class_1306.field_6183) == (user.method_6058() == class_1268.field_5808);
        double side = mainSide ? 0.35 : -0.35;
        // Start position plus 0.6 along the look, plus ±0.35 sideways, then 0.35 down.
        return user.method_33571().method_1019(look.method_1021(0.6)).method_1019(right.method_1021(side)).method_1031(0, -0.35, 0);
    }

    /** 手 → 對應的裝備槽（主手/副手）。 */
    protected static class_1304 slotOf(class_1268 hand) {
        // Any hand other than field_5808 maps to the second slot.
        return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
    }
}
