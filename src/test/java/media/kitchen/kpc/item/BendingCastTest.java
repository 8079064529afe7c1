/*
 * Drives the lava wielder through the cast flow that wielders share. This covers a windup use that
 * casts when its charge runs out, the instant style, percent scaling of windup and cooldown,
 * durability cost, the use pose, refusal while cooling down, and the ground and sneak gates. Tests
 * set KpcPrefs' static fields directly; the instance fields snapshot them at construction and
 * restorePrefs writes them back after each test, so one test's prefs don't leak into the next.
 * ready() lays a stone block under the player, sneaks and equips the item before any use. pools
 * and chargeSounds count the two visible effects of a cast.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.entity.LavaPoolEntity;
import media.kitchen.rules.spec.BendingSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The cast skeleton every wielder shares (shown on the lava wielder): prefs, gates, cooldown, wear. */
class BendingCastTest {

    private final StandInHost host = StandInHost.start();
    private final class_3222 player = host.player;
    private final BendingSpec.LavaWielder spec = KpcSpecHolder.get().bending().lavaWielder();
    private final class_1792 item = KpcItems.get("lava_wielder");

    /**
     * Captured when the instance is built, before the test body changes anything.
     */
    private final KpcPrefs.CastStyle style = KpcPrefs.castStyle;
    private final KpcPrefs.CastPose pose = KpcPrefs.castPose;
    private final int windup = KpcPrefs.windupPercent;
    private final int cooldown = KpcPrefs.cooldownPercent;
    private final boolean durability = KpcPrefs.castDurabilityCost;
    private final KpcPrefs.Gate sneak = KpcPrefs.requireSneak;

    @AfterEach
    void restorePrefs() {
        KpcPrefs.castStyle = style;
        KpcPrefs.castPose = pose;
        KpcPrefs.windupPercent = windup;
        KpcPrefs.cooldownPercent = cooldown;
        KpcPrefs.castDurabilityCost = durability;
        KpcPrefs.requireSneak = sneak;
    }

    /** Sneaking on stone, the lava wielder in hand. */
    private void ready() {
        // A single stone block directly below the player's feet is the ground the ground gate
        // looks for.
        host.world.method_8652(new class_2338(0, 63, 0), class_2246.field_10340.method_9564(), 3);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        player.method_5660(true);
        player.method_6122(class_1268.field_5808, new class_1799(item));
    }

    private int pools() {
        // Counts every lava pool in a box around the origin; each successful cast adds one.
        return host.world.method_8390(LavaPoolEntity.class, new class_238(-20, 40, -20, 20, 90, 30), e -> true).size();
    }

    private long chargeSounds() {
        // Compares by identity against the registered charge sound, which plays once when a windup
        // begins.
        return host.world.playedSounds().stream().filter(s -> s.sound() == KpcSounds.CAST_CHARGE.comp_349()).count();
    }

    @Test
    void windupCastsWhenTheChargeRunsOut() {
        ready();
        Use use = Use.start(host, player);
        // A windup start returns a different result from the refused one in the gate tests, and it
        // plays one charge sound.
        assertEquals(class_1269.field_21466, use.result);
        assertEquals(1, chargeSounds());
        // One tick short of castWindupTicks nothing is cast; the final tick spawns the pool and
        // ends the use. With a 20-tick windup, hold(19) leaves 0 pools and hold(1) makes 1.
        use.hold(spec.castWindupTicks() - 1);
        assertEquals(0, pools());
        use.hold(1);
        assertEquals(1, pools());
        assertFalse(player.method_6115());
    }

    @Test
    void instantStyleCastsOnTheClick() {
        KpcPrefs.castStyle = KpcPrefs.CastStyle.INSTANT;
        ready();
        // The instant style skips both the held use and the charge sound; the click alone spawns
        // the pool and starts the item cooldown.
        Use.start(host, player);
        assertFalse(player.method_6115());
        assertEquals(0, chargeSounds());
        assertTrue(player.method_7357().method_7904(item));
        assertEquals(1, pools());
    }

    @Test
    void percentPrefsScaleWindupAndCooldown() {
        KpcPrefs.windupPercent = 50;
        KpcPrefs.cooldownPercent = 50;
        ready();
        // The use duration is the windup scaled by the percent and rounded: a 30-tick windup at 50
        // gives round(15.0) = 15, and a 25-tick windup gives round(12.5) = 13.
        assertEquals(Math.round(spec.castWindupTicks() * 0.5f), item.method_7881(player.method_6047(), player));
        Use.start(host, player).finish();
        // The tick the cast finishes in is the cooldown's first.
        host.tick(spec.cooldown() / 2 - 2);
        assertTrue(player.method_7357().method_7904(item));
        // With a cooldown of 40 the scaled cooldown is 20: one tick is spent in the finish, 18
        // more still leave it cooling, and this 20th tick clears it.
        host.tick(1);
        assertFalse(player.method_7357().method_7904(item));
    }

    @Test
    void castCostsNoDurabilityWhenThePrefIsOff() {
        // With the pref off the cast still happens, but the held stack's damage stays at 0.
        KpcPrefs.castDurabilityCost = false;
        ready();
        Use.start(host, player).finish();
        assertEquals(1, pools());
        assertEquals(0, player.method_6047().method_7919());
    }

    @Test
    void poseFollowsThePref() {
        // The item reads the pref each time it is asked, so changing it alters the pose reported
        // for a new stack.
        assertEquals(class_1839.field_8951, item.method_7853(new class_1799(item)));
        KpcPrefs.castPose = KpcPrefs.CastPose.BOW;
        assertEquals(class_1839.field_8953, item.method_7853(new class_1799(item)));
    }

    @Test
    void castingAgainOnCooldownDoesNothing() {
        ready();
        Use.start(host, player).finish();
        // While cooling down the use is refused outright, with no second windup, charge sound or
        // pool.
        Use again = Use.start(host, player);
        assertEquals(class_1269.field_5811, again.result);
        assertFalse(player.method_6115());
        assertEquals(1, chargeSounds());
        assertEquals(1, pools());
    }

    @Test
    void groundAndSneakGatesRefuseTheCast() {
        ready();
        // The gates are tested one at a time. Standing up fails the sneak gate. With sneaking no
        // longer required, y 70 with nothing below fails the ground gate. Back on the stone, the
        // cast goes through.
        player.method_5660(false);
        assertEquals(class_1269.field_5811, Use.start(host, player).result);
        KpcPrefs.requireSneak = KpcPrefs.Gate.NEVER;
        player.method_5808(0.5, 70, 0.5, 0, 0);
        assertEquals(class_1269.field_5811, Use.start(host, player).result);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        Use.start(host, player).finish();
        assertEquals(1, pools());
    }
}
