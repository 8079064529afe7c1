/*
 * Server-side gameplay hooks for damage blocking and reactions, melee strike bonuses, per-player
 * and per-world ticking, and token sync when a player becomes ready. The damage, attack and
 * player-tick entry points return early for client-side calls, then check equipped gear. They hand
 * the numbers to the rules classes (ArmorRules, AncestorRules) and apply the results through
 * McEffects, damage and experience calls. The private worn helper is shared by the damage and
 * combat paths to match a worn armour piece by material id. relicPulse is reached only through
 * onPlayerTick and is gated by the player's tick age.
 */
package media.kitchen.kpc.event;

import java.util.HashSet;
import java.util.Set;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.adapter.McTokens;
import media.kitchen.kpc.climate.McClimate;
import media.kitchen.kpc.item.AncestorRelicItem;
import media.kitchen.kpc.item.GripperItem;
import media.kitchen.kpc.item.KpcArmorItem;
import media.kitchen.kpc.item.StaffCasters;
import media.kitchen.kpc.world.DonarWorld;
import media.kitchen.kpc.world.GravityWorld;
import media.kitchen.kpc.world.LivingWorld;
import media.kitchen.kpc.world.ThermalWorld;
import media.kitchen.kpc.world.TremorWorld;
import media.kitchen.kpc.world.VineGrips;
import media.kitchen.rules.kpc.ancestors.AncestorRules;
import media.kitchen.rules.kpc.armor.ArmorRules;
import media.kitchen.rules.spec.AncestorsSpec;
import media.kitchen.rules.spec.ArmorSpec;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8103;

/**
 * Loader-neutral game behaviour. {@link media.kitchen.kpc.fabric.KpcFabric} subscribes
 * each method to the matching Fabric API event and delegates here.
 */
public final class KpcEvents {
    private KpcEvents() {
    }

    // ---------- damage ----------

    private static KpcArmorItem worn(class_1657 player, class_1304 slot, String materialId) {
        // Returns the armour item only when the slot holds a KpcArmorItem whose material id equals
        // materialId. An empty slot or any other item gives null, so callers treat null as not
        // worn.
        class_1799 stack = player.method_6118(slot);
        return stack.method_7909() instanceof KpcArmorItem armor && armor.material().id().equals(materialId) ? armor : null;
    }

    /**
     * Returns true when the damage should be blocked.
     */
    public static boolean onLivingHurt(class_1309 victim, class_1282 source, float amount) {
        // Non-players and client-side copies are never blocked; false lets the damage through.
        if (!(victim instanceof class_1657 player) || player.method_37908().field_9236) {
            return false;
        }
        // Checked before the boots, so the gripper can cancel any damage type; this branch also
        // sets the player's air to its maximum value before blocking.
        if (GripperItem.aquaCancelsDamage(player)) {
            player.method_5855(player.method_5748());
            return true;
        }
        // Sun-Walker's Boots — fire immunity.
        class_1799 boots = player.method_6118(class_1304.field_6166);
        // All three must hold: solar-material boots, a Sun Walker level of at least 1 on that same
        // stack, and a source in the fire damage tag. The damage is blocked even when the spec
        // gives no fire-resistance effect.
        if (worn(player, class_1304.field_6166, "solar") != null
            && McEnchants.level(boots, McEnchants.SUN_WALKER) > 0
            && source.method_48789(class_8103.field_42246)) {
            var sw = KpcSpecHolder.get().enchantments().enchantment("sun_walker");
            if (sw.fireResistance() != null) {
                McEffects.applyRefreshing(player, sw.fireResistance());
            }
            return true;
        }
        // Taydon boots — stealth reaction when struck by a living attacker.
        if (worn(player, class_1304.field_6166, "taydon") != null
            && source.method_5529() instanceof class_1309 attacker) {
            // The Taydon branch never blocks. When the rules return a reaction, one effect goes on
            // the attacker and one on the player, then the method falls through to return false.
            ArmorSpec.Behavior taydon = KpcSpecHolder.get().armor().behavior("taydon");
            ArmorRules.StealthReaction reaction = ArmorRules.bootsStealthOnHurt(taydon,
                McRng.of(player.method_37908().field_9229));
            if (reaction != null) {
                McEffects.applyRefreshing(attacker, reaction.attacker());
                McEffects.applyRefreshing(player, reaction.self());
            }
        }
        return false;
    }

    // ---------- combat ----------

    /** Melee hits by a player. */
    public static void onPlayerAttack(class_1657 player, class_1297 target) {
        // Vine grips may consume the attack.
        if (VineGrips.onAttack(player, target)) {
            return;
        }
        // The vine check above runs before this side check, so it sees client and server calls
        // alike; past here only server levels and living targets continue.
        if (player.method_37908().field_9236 || !(target instanceof class_1309 victim) || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        // Taydon's Reaper — magic damage, hurt-time reset and XP on strike.
        KpcArmorItem helm = worn(player, class_1304.field_6169, "taydon");
        // Only a Taydon-material helmet counts. The Reaper level read from that same stack is
        // passed as-is, so a level of 0 is left for the rules to handle.
        if (helm == null) {
            return;
        }
        int lvl = McEnchants.level(player.method_6118(class_1304.field_6169), McEnchants.REAPER);
        ArmorRules.ReaperHit hit = ArmorRules.helmReaperOnAttack(helm.behavior(), lvl, McRng.of(level.field_9229));
        if (hit == null) {
            return;
        }
        // The bonus is a separate magic-damage hit on top of the melee attack itself.
        victim.method_5643(level.method_48963().method_48831(), hit.magicDamage());
        if (hit.resetHurtTime()) {
            // Zeroing both hurt-cooldown counters lets later hits register without waiting out the
            // victim's post-hit window.
            victim.field_6235 = 0;
            victim.field_6008 = 0;
        }
        if (hit.xp() > 0) {
            // Spawns experience orbs worth hit.xp() at the victim's position; zero skips the
            // spawn.
            class_1303.method_31493(level, victim.method_19538(), hit.xp());
        }
    }

    // ---------- per-player upkeep ----------

    public static void onPlayerTick(class_1657 player) {
        if (player.method_37908().field_9236) {
            return;
        }
        // The aqua tick applies to any server-side player; the remaining upkeep needs a
        // ServerPlayer instance.
        GripperItem.aquaTick(player);
        if (player instanceof class_3222 serverPlayer) {
            KpcArmorItem.solarTick(serverPlayer);
            McClimate.tick(serverPlayer);
            LivingWorld.onPlayerTick(serverPlayer);
            relicPulse(serverPlayer);
            StaffCasters.tick(serverPlayer);
            VineGrips.tick(serverPlayer);
        }
    }

    /**
     * Ancestor Relic ritual — every pulse interval, each relic in the player's hotbar or
     * off-hand grants the blessing of the ancestor bound to it.
     */
    private static void relicPulse(class_3222 player) {
        AncestorsSpec spec = KpcSpecHolder.get().ancestors();
        // A floor of 20 ticks means a pulseTicks of 5 still pulses every 20 ticks. The tick-age
        // modulo below then fires once per interval, at ages 0, 20, 40 and so on.
        int every = Math.max(20, spec.relic().pulseTicks());
        if (player.field_6012 % every != 0) {
            return;
        }
        Set<String> given = new HashSet<>();
        // hotbar + the off-hand slot
        for (int i = 0; i < 10; i++) {
            // Indices 0 to 8 read the main inventory's hotbar slots, and index 9 reads the single
            // off-hand slot.
            class_1799 stack = i < 9
                ? player.method_31548().field_7547.get(i)
                : player.method_31548().field_7544.get(0);
            if (!(stack.method_7909() instanceof AncestorRelicItem)) {
                continue;
            }
            var ancestor = AncestorRelicItem.ancestor(stack);
            if (ancestor == null) {
                continue;
            }
            String effectId = AncestorRules.blessing(spec.relic(), ancestor);
            // Dedup is by effect id, so two relics of one ancestor, or two ancestors mapping to
            // the same blessing, grant it only once.
            if (!given.add(effectId)) {
                continue; // each blessing is given once per pulse
            }
            var holder = McEffects.holder(effectId);
            if (holder != null) {
                // Duration is the interval plus 20 ticks, e.g. 120 for a 100-tick pulse, so the
                // effect outlasts the gap to the next pulse. The other arguments are amplifier 0,
                // ambient, no particles and the icon shown.
                player.method_6092(new class_1293(
                    holder, every + 20, 0, true, false, true));
            }
        }
    }

    public static void onLevelTick(class_3218 level) {
        // World systems tick in this fixed order once per level tick.
        LivingWorld.tickLevel(level);
        ThermalWorld.tick(level);
        GravityWorld.tick(level);
        TremorWorld.tick(level);
        DonarWorld.tick(level);
    }

    public static void onPlayerReady(class_3222 player) {
        // Called on join and again after respawn, since the respawned player is a new entity.
        McTokens.sync(player);
    }
}
