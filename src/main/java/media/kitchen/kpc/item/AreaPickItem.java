/*
 * A pickaxe whose stack carries a boolean area-mode flag, which the use handler flips under a
 * cooldown and the mining hook reads. In area mode, each offset of the precomputed cube around the
 * mined position is checked with AreaMining.minesAlong. Each accepted block's drops are spawned as
 * item entities, and the block is then overwritten. Durability is charged once per mined block,
 * through AreaMining.durabilityCost, from the mode and the cube size. The repair check and
 * enchantability both come from the tier named in the pick spec.
 */
package media.kitchen.kpc.item;

import java.util.List;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.content.KpcTiers;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.mining.AreaMining;
import media.kitchen.rules.spec.ToolsSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1766;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1810;
import net.minecraft.class_1832;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2431;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * 範圍鎬：右鍵切換單格 / 範圍模式，模式存於 component {@link KpcComponents#AREA_MODE}。
 * 範圍模式下挖掘時，一併破壞範圍內可連挖的方塊並拋出掉落物。
 */
public class AreaPickItem extends class_1810 {

    /**
     * Spec entry for this pick; its tier string is resolved again on each repair and
     * enchantability query rather than cached.
     */
    private final ToolsSpec.AreaPick pick;
    /**
     * Relative offsets built once from pick.area(). The mining loop skips any zero offset, but
     * cube.size() still counts every entry when the durability cost is computed.
     */
    private final List<Offset> cube;

    public AreaPickItem(ToolsSpec.AreaPick pick, class_1792.class_1793 props) {
        // The tier is resolved from the same pick.tier() string twice. The second result, with the
        // spec's attackDamage and attackSpeed narrowed to float, builds the attribute modifiers.
        // Uses come from the spec holder's tier table.
        super(KpcTiers.of(pick.tier()),
                props.method_7889(1)
                        .method_7895(KpcSpecHolder.get().tools().tier(pick.tier()).uses())
                        .method_57348(class_1766.method_57346(KpcTiers.of(pick.tier()),
                                (float) pick.attackDamage(), (float) pick.attackSpeed())));
        this.pick = pick;
        this.cube = AreaMining.cube(pick.area());
    }

    /**
     * A stack without the component yields null, and Boolean.TRUE.equals turns that into false, so
     * a fresh stack starts in single mode.
     */
    public static boolean areaMode(class_1799 s) {
        return Boolean.TRUE.equals(s.method_57824(KpcComponents.AREA_MODE.get()));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        ToolsSpec.AreaMining am = KpcSpecHolder.get().tools().areaMining();
        // While the cooldown is active the stack is returned without flipping, so repeated clicks
        // cannot toggle twice inside toggleCooldown ticks.
        if (player.method_7357().method_7904(this)) return class_1271.method_22430(stack);
        player.method_7357().method_7906(this, am.toggleCooldown());
        boolean next = !areaMode(stack);
        stack.method_57379(KpcComponents.AREA_MODE.get(), next);
        // Pitch is 1.0 + r*0.1 - 0.05 with r a random float in [0,1), so it lies between 0.95 and
        // 1.05; r = 0.5 gives exactly 1.0.
        level.method_8396(null, player.method_24515(), KpcSounds.byId(am.toggleSound()), class_3419.field_15248,
                am.toggleSoundVolume(), 1.0f + level.field_9229.method_43057() * 0.1f - 0.05f);
        // The flag flips on both sides, but only the server sends the translated mode message.
        if (!level.field_9236) {
            player.method_7353(class_2561.method_43471(next ? "kpc.pick.mode.area" : "kpc.pick.mode.single"), true);
        }
        return class_1271.method_29237(stack, level.field_9236);
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Hitting an entity costs durabilityPerHitEntity in either mode.
        stack.method_7970(KpcSpecHolder.get().tools().areaMining().durabilityPerHitEntity(),
                attacker, class_1304.field_6173);
        return true;
    }

    /**
     * 範圍模式時破壞 cube 內其餘可連挖的方塊（原始格由原版處理），並扣耐久。
     */
    @Override
    public boolean method_7879(class_1799 stack, class_1937 level, class_2680 state, class_2338 pos, class_1309 miner) {
        // Client levels, non-server levels and non-player miners skip both the area break and the
        // durability charge, yet the method still returns true.
        if (level.field_9236 || !(level instanceof class_3218 server) || !(miner instanceof class_1657 player)) return true;
        ToolsSpec.AreaMining am = KpcSpecHolder.get().tools().areaMining();
        boolean area = areaMode(stack);
        if (area) {
            int fortune = McEnchants.fortune(stack);
            boolean silk = McEnchants.silkTouch(stack);
            // Blocks are compared by registry id string, so minesAlong decides from the originally
            // broken id, the candidate id and whether the candidate is air.
            String broken = class_7923.field_41175.method_10221(state.method_26204()).toString();
            for (Offset o : cube) {
                if (o.equals(Offset.ZERO)) continue;
                class_2338 p = pos.method_10069(o.dx(), o.dy(), o.dz());
                class_2680 s = level.method_8320(p);
                String candidate = class_7923.field_41175.method_10221(s.method_26204()).toString();
                if (!AreaMining.minesAlong(am, broken, candidate, s.method_26215())) continue;
                if (s.method_26214(level, p) < 0.0F) continue;
                // With silk touch, one stack of the block's own item is dropped, and fortune and
                // the multiplier are not used.
                if (silk) {
                    drop(level, p, new class_1799(s.method_26204().method_8389()));
                } else {
                    // Every computed drop is copied mult times; e.g. mult 2 and one drop of 3
                    // items spawns two stacks of 3.
                    int mult = AreaMining.dropMultiplier(am, candidate, fortune, McRng.of(level.field_9229));
                    for (class_1799 d : class_2248.method_9609(s, server, p, level.method_8321(p), player, stack)) {
                        for (int k = 0; k < mult; k++) drop(level, p, d.method_7972());
                    }
                    // 會掉經驗的方塊另給 1 點經驗
                    if (s.method_26204() instanceof class_2431) class_1303.method_31493(server, class_243.method_24953(p), 1);
                }
                // The break effect is sent with the old state's id before the position is
                // overwritten with flags 3.
                level.method_20290(2001, p, class_2248.method_9507(s));
                level.method_8652(p, class_2246.field_10124.method_9564(), 3);
            }
        }
        // Only the originally mined block's value decides the charge, so a zero value costs
        // nothing even if area mode broke other blocks.
        if (state.method_26214(level, pos) != 0.0f) {
            stack.method_7970(AreaMining.durabilityCost(am, area, cube.size()), miner, class_1304.field_6173);
        }
        return true;
    }

    private static void drop(class_1937 level, class_2338 p, class_1799 stack) {
        // Empty stacks are skipped, so no empty item entity spawns; the +0.5 offsets centre the
        // entity in the block.
        if (stack.method_7960()) return;
        level.method_8649(new class_1542(level, p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5, stack));
    }

    @Override
    public boolean method_7878(class_1799 stack, class_1799 repair) {
        // Repair acceptance is delegated to the tier resolved from the spec, not to the stack's
        // own data.
        class_1832 t = KpcTiers.of(pick.tier());
        return t.method_8023().method_8093(repair);
    }

    @Override
    public int method_7837() {
        // Read from the spec holder on every call, so it follows whatever spec KpcSpecHolder
        // currently holds.
        return KpcSpecHolder.get().tools().tier(pick.tier()).enchantability();
    }

    public static class_2960 modelProperty() {
        return Constants.id("charged");
    }
}
