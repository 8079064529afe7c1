/*
 * Runs each armor piece's per-tick behavior. tick gathers the wearer's state into an
 * ArmorRules.Situation and passes it to ArmorRules.tick. It also passes the spec's armor settings,
 * the item's behavior, a per-slot counter from the player data and the level's random source.
 * apply then carries out the returned Effects: status effects on the wearer and on any attacker,
 * healing, extinguishing, repairs, exhaustion, fall distance, and lava-related fire and ash.
 */
package media.kitchen.kpc.adapter;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.data.KpcPlayerData;
import media.kitchen.kpc.item.KpcArmorItem;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.kpc.armor.ArmorRules;
import media.kitchen.rules.kpc.bending.Shapes;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/** The runtime adapter for the shared armor behavior engine. Reads the armor
 *  knobs from the game spec and applies the resulting effects to the world. */
public final class McArmor {
    private McArmor() {}

    /**
     * Any slot other than the three matched ones, hand slots included, maps to feet.
     */
    private static String slotName(final class_1304 slot) {
        return switch (slot) {
            case field_6169 -> "head";
            case field_6174 -> "chest";
            case field_6172 -> "legs";
            default -> "feet";
        };
    }

    /**
     * Indexes follow slotName's order, from 0 for head to 3 for feet, and choose which of the
     * player's armor counters is passed to the rules.
     */
    private static int slotIndex(final class_1304 slot) {
        return switch (slot) {
            case field_6169 -> 0;
            case field_6174 -> 1;
            case field_6172 -> 2;
            default -> 3;
        };
    }

    public static void tick(final KpcArmorItem item, final class_1799 piece, final class_1937 level, final class_1657 player) {
        final class_1304 slot = item.method_7685();
        final KpcPlayerData data = Services.PLATFORM.playerData(player);
        final class_2338 foot = player.method_24515();
        final boolean overworld = level.method_8597().comp_642();
        // Sun light is looked up only when overworld is true; elsewhere the rules see 0.
        final int sunLight = overworld ? McLight.sunLight(level, foot) : 0;
        final class_1799 chest = player.method_6118(class_1304.field_6174);
        // Remaining ticks for any effect id are supplied as a callback into McEffects, which gives
        // -1 when the effect is missing or its id does not resolve.
        final ArmorRules.Situation sit = new ArmorRules.Situation(slotName(slot), overworld, sunLight,
                player.method_6032(), player.method_6063(), player.method_5771(), player.method_5809(),
                player.method_5715(), player.field_6012,
                McEnchants.level(piece, McEnchants.SUN_BLESSING),
                McEnchants.level(piece, McEnchants.STEALTH),
                player.method_6065() != null, player.method_6047().method_7963(),
                chest.method_7963(),
                id -> McEffects.remaining(player, id));
        final ArmorRules.Effects fx = ArmorRules.tick(KpcSpecHolder.get().armor(), item.behavior(),
                data.armorCounter(slotIndex(slot)), sit, McRng.of(level.field_9229));
        apply(player, level, piece, slot, fx);
    }

    /**
     * Lowers damage by amount but not below zero: damage 10 with amount 4 gives 6, and with amount
     * 15 gives 0. Zero or negative amounts, empty stacks and stacks that can't take damage are
     * left alone.
     */
    private static void repair(final class_1799 stack, final int amount) {
        if (amount > 0 && !stack.method_7960() && stack.method_7963())
            stack.method_7974(Math.max(0, stack.method_7919() - amount));
    }

    private static void apply(final class_1657 player, final class_1937 level, final class_1799 piece,
                              final class_1304 slot, final ArmorRules.Effects fx) {
        for (final var e : fx.self()) McEffects.apply(player, e);
        final class_1309 attacker = player.method_6065();
        // Attacker effects are dropped when the player has no attacker.
        if (attacker != null) for (final var e : fx.attacker()) McEffects.apply(attacker, e);
        if (fx.heal() > 0f) player.method_6025(fx.heal());
        if (fx.extinguish()) player.method_5646();

        repair(piece, fx.repairSelf());
        repair(player.method_6047(), fx.repairMainHand());
        repair(player.method_6118(class_1304.field_6174), fx.repairChest());

        if (fx.exhaustion() != 0f) player.method_7322(fx.exhaustion());
        // Fall distance moves by the delta and is floored at zero, so 3 with a delta of -5 becomes
        // 0.
        if (fx.fallDistanceDelta() != 0) player.field_6017 = (float) Math.max(0, player.field_6017 + fx.fallDistanceDelta());

        final ArmorRules.Lava lava = fx.lava();
        if (lava == null) return;
        final class_2338 foot = player.method_24515();
        if (lava.soulFireToFire() && level.method_8320(foot).method_27852(class_2246.field_22089)) {
            // Flag 3 on the set-block call notifies neighbors and sends the change to clients.
            level.method_8652(foot, class_2246.field_10036.method_9564(), 3);
        }
        // Offsets are tried in order, and the loop stops at the first air cell whose lower block
        // is solid and is neither field_10036 nor field_22089, so at most one block is placed per
        // tick.
        for (final var o : lava.fireAttempts()) {
            final class_2338 p = foot.method_10069(o.dx(), o.dy(), o.dz());
            final class_2680 below = level.method_8320(p.method_10074());
            if (level.method_8320(p).method_26215() && below.method_51367()
                    && !below.method_27852(class_2246.field_10036) && !below.method_27852(class_2246.field_22089)) {
                level.method_8652(p, class_2246.field_10036.method_9564(), 3);
                break;
            }
        }
        // Ash is sent only from a server level. Each non-solid cell of Shapes.sphere(ashRadius,
        // true) passes with chance ashChance, then emits a random 0 to ashMaxParticles-1
        // particles, and the call is skipped when the count is 0.
        if (lava.ashParticles() && level instanceof class_3218 server) {
            for (final var c : Shapes.sphere(lava.ashRadius(), true)) {
                final class_2338 p = foot.method_10069(c.dx(), c.dy(), c.dz());
                if (level.field_9229.method_43057() < lava.ashChance() && !level.method_8320(p).method_51367()) {
                    final int n = level.field_9229.method_43048(lava.ashMaxParticles());
                    if (n > 0) server.method_14199(class_2398.field_22247,
                            p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5, n, 0.6, 0.6, 0.6, 0.02);
                }
            }
        }
    }
}
