/*
 * Fires damage and attack events at a host player and checks the mod's armor and held-item effects
 * through health, air, status effects and experience orbs. hurt resets health, applies 4 damage
 * and asserts that health matches whether the call reported a landed hit, so each test only reads
 * the boolean. damage builds a source from the world's damage type registry by name. wear equips a
 * mod armor piece with an optional enchantment. attack goes through the Fabric attack callback,
 * and orbs counts the orbs near the origin. Expected durations and damage are read from the spec's
 * taydon behavior, not written as literals.
 */
package media.kitchen.kpc.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.item.KpcArmorItem;
import media.kitchen.rules.spec.ArmorSpec;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1303;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** The damage and melee events: the aqua gripper's shield, Sun-Walker boots, taydon boots' stealth, the Reaper helm. */
class KpcEventsTest {

    private final StandInHost host = StandInHost.start();
    private final class_3222 player = host.player;
    /**
     * The taydon behavior is read from the spec, so the asserts follow the spec's durations and
     * damage when they change.
     */
    private final ArmorSpec.Behavior taydon = KpcSpecHolder.get().armor().behavior("taydon");

    /** A hit on the player at full health: true when it lands, false when the damage event refuses it. */
    private boolean hurt(class_1282 source) {
        // Healing to full first means a landed hit always lowers health by exactly 4, for example
        // 20 to 16, while a refused one leaves it at max.
        player.method_6033(player.method_6063());
        boolean landed = player.method_5643(source, 4f);
        assertEquals(landed ? player.method_6063() - 4f : player.method_6063(), player.method_6032());
        return landed;
    }

    private class_1282 damage(String type, class_1297 attacker) {
        var key = class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(type));
        // The same entity is passed as both attackers, and null gives a source with no attacker.
        return new class_1282(host.world.method_30349().method_30530(class_7924.field_42534).method_40290(key),
                attacker, attacker);
    }

    private class_1799 wear(String id, class_5321<class_1887> enchantment, int level) {
        KpcArmorItem item = (KpcArmorItem) KpcItems.get(id);
        class_1799 stack = new class_1799(item);
        // Level 0 leaves the stack unenchanted, and the enchantment may then be null, as the
        // plain-piece calls pass it.
        if (level > 0) {
            stack.method_57379(class_9334.field_49633,
                    new class_9304(Map.of(new class_6880.class_6883<>(enchantment, new class_1887()), level)));
        }
        // The stack goes into the slot the armor item reports for itself, replacing whatever was
        // there, which lets tests swap pieces by calling wear again.
        player.method_5673(item.method_7685(), stack);
        return stack;
    }

    private void attack(class_3222 target) {
        AttackEntityCallback.EVENT.invoker().interact(player, host.world, class_1268.field_5808, target, null);
    }

    private int orbs() {
        // The box spans -50 to 50 on x and z and -50 to 150 on y, enough to catch orbs dropped
        // near the players.
        return host.world.method_8390(class_1303.class, new class_238(-50, -50, -50, 50, 150, 50), e -> true).size();
    }

    @Test
    void aquaGripperHeldInWaterCancelsDamageAndRefillsAir() {
        player.method_31548().field_7547.set(0, new class_1799(KpcItems.get("blue_fins")));
        // Air is lowered to 10 so the refill to max below is visible.
        player.method_5855(10);
        // The shield only works in water: once this block is removed, the next hit lands.
        host.world.method_8652(player.method_24515(), class_2246.field_10382.method_9564(), 3);
        assertFalse(hurt(damage("mob_attack", host.join())));
        assertEquals(player.method_5748(), player.method_5669());

        host.world.method_8650(player.method_24515(), false);
        assertTrue(hurt(damage("generic", null)));
    }

    @Test
    void sunWalkerBootsBlockFireDamageAndRefreshFireResistance() {
        wear("solar_boots", McEnchants.SUN_WALKER, 1);
        assertFalse(hurt(damage("in_fire", null)));
        // remaining at 0 or more means the effect is present, and the loops below treat a negative
        // result as absent.
        assertTrue(McEffects.remaining(player, "minecraft:fire_resistance") >= 0);
        assertTrue(hurt(damage("generic", null)));

        // Plain solar boots do not.
        wear("solar_boots", McEnchants.SUN_WALKER, 0);
        assertTrue(hurt(damage("in_fire", null)));
    }

    @Test
    void taydonBootsBlindALivingAttackerAndHideTheWearerWhileTheHitLands() {
        wear("taydon_boots", null, 0);
        class_3222 attacker = host.join();
        // Hits repeat until the attacker is blinded, up to 200, so the test does not rely on the
        // first hit triggering it, and every hit must still land.
        for (int hit = 0; hit < 200 && McEffects.remaining(attacker, "minecraft:blindness") < 0; hit++) {
            assertTrue(hurt(damage("player_attack", attacker)));
        }
        // Both durations equal the spec's full values, so the effects were applied by the last hit
        // with no tick run since.
        assertEquals(taydon.bootsStealth().attackerBlindness().duration(),
                McEffects.remaining(attacker, "minecraft:blindness"));
        assertEquals(taydon.bootsStealth().selfInvisibility().duration(),
                McEffects.remaining(player, "minecraft:invisibility"));
    }

    @Test
    void reaperHelmAddsMagicDamageResetsHurtTimeAndDropsXp() {
        int level = 2;
        wear("taydon_helm", McEnchants.REAPER, level);
        class_3222 target = host.join();
        for (int hit = 0; hit < 200 && target.method_6032() == target.method_6063(); hit++) {
            // The field is set to 10 before each attack and must read 0 after, the reset the test
            // name describes.
            target.field_6235 = 10;
            attack(target);
        }
        // The loop stops at the first damage, so exactly one reaper hit counts: max minus the
        // per-level damage times level 2.
        assertEquals(target.method_6063() - taydon.helmReaper().magicDamagePerLevel() * level, target.method_6032(), 1e-6);
        assertEquals(0, target.field_6235);
        // That single hit drops one orb.
        assertEquals(1, orbs());
    }

    @Test
    void noReaperWithoutTheHelmOrItsEnchantment() {
        class_3222 target = host.join();
        // 100 bare attacks and 100 more with an unenchanted helm must leave health at max and drop
        // no orbs.
        for (int hit = 0; hit < 100; hit++) attack(target);
        wear("taydon_helm", null, 0);
        for (int hit = 0; hit < 100; hit++) attack(target);
        assertEquals(target.method_6063(), target.method_6032());
        assertEquals(0, orbs());
    }
}
