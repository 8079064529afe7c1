/*
 * Drives Donar through a StandInHost world. Helpers start a thunderstorm, place him with
 * DonarWorld.spawnAt, let the player damage him, and read back the messages and sounds the world
 * recorded. Expected altitude, slam damage and bolt immunity are computed by DonarRules from
 * DonarSpec, so each assertion compares the entity with the same rule functions instead of copied
 * numbers. Every test but the ring test calls thunderstorm first.
 */
package media.kitchen.kpc.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.world.DonarWorld;
import media.kitchen.rules.kpc.donar.DonarRules;
import media.kitchen.rules.spec.DonarSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1294;
import net.minecraft.class_1538;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3222;
import net.minecraft.class_6053;

import org.junit.jupiter.api.Test;

/** Donar in play: the storm brings him, he walks the sky, fights when struck, grants favour, and falls. */
class DonarTest {

    private final StandInHost host = StandInHost.start();
    private final DonarSpec spec = KpcSpecHolder.get().donar();
    /**
     * The search box is centred on the origin, 240 blocks across and spanning the full height, so
     * any Donar, bolt or goat near the player is found.
     */
    private final class_238 around = new class_238(-120, -64, -120, 120, 320, 120);

    private void thunderstorm() {
        host.world.method_27910(0, 24000, true, true);
    }

    private List<DonarEntity> donars() {
        return host.world.method_8390(DonarEntity.class, around, e -> true);
    }

    /** A Donar standing at the player's level at the distance along x. */
    private DonarEntity donar(double x) {
        // Uses y 64 and z 0.5, the same row the tests put the player on, so x alone sets the
        // distance.
        return DonarWorld.spawnAt(host.world, x, 64, 0.5);
    }

    private boolean told(class_3222 p, String key) {
        // Matches on the start of the text, so a message counts if it begins with the key,
        // whatever follows it.
        return p.messages().stream().anyMatch(m -> m.getString().startsWith(key));
    }

    /** The player strikes him. */
    private void strike(DonarEntity d) {
        // One point of damage with the player as source is enough to count as a strike without
        // killing him.
        d.method_5643(host.world.method_48963().method_48802(host.player), 1.0F);
    }

    @Test
    void aThunderstormBringsHimToTheSkyNearAPlayer() {
        // Without a storm, 3000 ticks with the player standing there must bring no Donar.
        host.player.method_5814(0.5, 64, 0.5);
        host.tick(3000);
        assertTrue(donars().isEmpty());

        thunderstorm();
        // Ticks in steps of the spec's check interval, at most 150 checks, and stops as soon as
        // one exists; if none ever appears, get(0) below throws.
        for (int i = 0; i < 150 && donars().isEmpty(); i++) host.tick(spec.spawn().checkEveryTicks());
        DonarEntity d = donars().get(0);
        // Horizontal distance from the player at (0.5, 0.5); the range check allows one block of
        // slack on either side of the spec's bounds.
        double dist = Math.hypot(d.method_23317() - 0.5, d.method_23321() - 0.5);
        assertTrue(dist >= spec.spawn().nearPlayerMin() - 1 && dist <= spec.spawn().nearPlayerMax() + 1, "at " + dist);
        int ground = host.world.method_8624(class_2902.class_2903.field_13197, d.method_31477(), d.method_31479());
        // His height must be within one block of altitudeTarget for the ground height of his own
        // column.
        assertEquals(DonarRules.altitudeTarget(spec.skyWalk(), ground), d.method_23318(), 1.0);
    }

    @Test
    void walksTheSkyAtHisAltitudeWithThunderingSteps() {
        thunderstorm();
        DonarEntity d = donar(40.5);
        int ground = host.world.method_8624(class_2902.class_2903.field_13197, d.method_31477(), d.method_31479());
        // Starts him only three blocks above ground, so the 200 steps must lift him to his
        // altitude.
        d.method_5814(40.5, ground + 3, 0.5);
        for (int i = 0; i < 200; i++) {
            d.method_6091(class_243.field_1353); // the host's movement step
            host.tick(1);
        }
        assertEquals(DonarRules.altitudeTarget(spec.skyWalk(), ground), d.method_23318(), 1.5);
        // His x must differ from where he was placed, showing that he walked as well as rose.
        assertNotEquals(40.5, d.method_23317());
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == DonarEntity.STEP));
    }

    @Test
    void struckHeRoarsAndChainsHisBoltThroughThePlayersNearby() {
        thunderstorm();
        class_3222 friend = host.join();
        host.player.method_5814(6.5, 64, 0.5);
        friend.method_5814(9.5, 64, 0.5);
        DonarEntity d = donar(0.5);
        d.method_5837(host.player);
        strike(d);
        // After 45 ticks, both the struck player and the friend three blocks further out must have
        // lost health and gained the same effect, showing that the bolt chained past the first
        // player.
        host.tick(45);
        assertTrue(d.isAngered());
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == DonarEntity.ROAR));
        assertTrue(host.player.method_6032() < 20.0F && host.player.method_6059(class_1294.field_5909));
        assertTrue(friend.method_6032() < 20.0F && friend.method_6059(class_1294.field_5909));
        assertFalse(host.world.method_8390(class_1538.class, around, b -> true).isEmpty());
        assertTrue(host.player.bossBars().iterator().next().method_14093());
    }

    @Test
    void hisBoltSparesAFavouredPlayerButHisHammerSlamThrowsHimBack() {
        thunderstorm();
        host.player.method_5814(4.5, 64, 0.5);
        // Marks the player favoured at time 0, so their favour is in force for the whole test.
        DonarWorld.setFavoured(host.world, host.player.method_5667(), 0);
        DonarEntity d = donar(0.5);
        strike(d);
        // His bolts ground at the player's feet; the first blow that hurts is the slam.
        for (int t = 0; t < 300 && host.player.method_6032() == 20.0F; t++) host.tick(1);
        assertTrue(hammers() >= 2);
        // The player stands 4 blocks from him (4.5 against 0.5), so the health lost must equal
        // slamDamage at distance 4.
        assertEquals(20.0F - (float) DonarRules.slamDamage(spec.slam(), 4.0), host.player.method_6032(), 1e-3);
        // Velocity must point along +x, away from him, and upward.
        assertTrue(host.player.method_18798().field_1352 > 0.5, "pushed " + host.player.method_18798());
        assertTrue(host.player.method_18798().field_1351 > 0.2, "lifted " + host.player.method_18798());
    }

    private long hammers() {
        return host.world.playedSounds().stream().filter(s -> s.sound() == DonarEntity.HAMMER).count();
    }

    @Test
    void heCallsChargingGoatsOnAGroundedFoe() {
        thunderstorm();
        host.player.method_5814(14.5, 64, 0.5);
        // Marks the player as grounded, the kind of foe the test says the goats are called on.
        host.player.method_24830(true);
        DonarEntity d = donar(0.5);
        strike(d);
        host.tick(210);
        List<class_6053> goats = host.world.method_8390(class_6053.class, around, g -> true);
        // The number of goats must equal the spec's count, and each must be moving (its squared
        // speed is above zero).
        assertEquals(spec.goats().count(), goats.size());
        assertTrue(goats.stream().allMatch(g -> g.method_18798().method_1027() > 0));
    }

    @Test
    void aPlayerWhoBowsNearHimIsFavouredAndSpared() {
        thunderstorm();
        host.player.method_5814(4.5, 64, 0.5);
        // Holds the player in the pose the test calls bowing.
        host.player.method_5660(true);
        DonarEntity d = donar(0.5);
        // Waits the bow time plus two decision intervals, so at least one decision comes after the
        // bow has lasted long enough.
        host.tick(spec.favour().bowTicks() + 2 * spec.temper().decisionIntervalTicks());
        assertFalse(d.isAngered());
        assertTrue(host.player.method_6059(class_1294.field_5910));
        assertTrue(told(host.player, "kpc.donar.favour"));
        // The favour time stored in DonarWorld must make boltImmune true at the current world
        // time.
        assertTrue(DonarRules.boltImmune(spec.favour(), DonarWorld.favouredAt(host.world, host.player.method_5667()),
                host.world.method_8510()));
    }

    @Test
    void hisFallIsToldToThePlayersAround() {
        thunderstorm();
        DonarEntity d = donar(10.5);
        // Ten thousand damage kills him in one blow, so both the removal and the message are
        // checked straight away.
        d.method_5643(host.world.method_48963().method_48802(host.player), 10_000.0F);
        assertTrue(d.method_31481());
        assertTrue(told(host.player, "kpc.donar.falls"));
        assertFalse(host.world.method_8390(class_1538.class, around, b -> true).isEmpty());
    }

    @Test
    void whereHeFallsADraupnirRingStands() {
        // He stands on this stone at y 64, so the ring's offsets below are measured from the block
        // under his feet.
        class_2338 ground = new class_2338(10, 63, 0);
        host.world.method_8652(ground, class_2246.field_10340.method_9564(), 3);
        DonarEntity d = donar(10.5);
        d.method_5814(10.5, 64, 0.5);
        d.method_5643(host.world.method_48963().method_48802(host.player), 10_000.0F);
        // The lightning rod on two iron blocks, iron bars round the upper one.
        assertEquals(class_2246.field_27171, host.world.method_8320(ground.method_10086(3)).method_26204());
        assertEquals(class_2246.field_10085, host.world.method_8320(ground.method_10086(2)).method_26204());
        assertEquals(class_2246.field_10085, host.world.method_8320(ground.method_10084()).method_26204());
        assertEquals(class_2246.field_10576, host.world.method_8320(ground.method_10069(3, 2, 0)).method_26204());
        assertEquals(class_2246.field_10576, host.world.method_8320(ground.method_10069(0, 2, -3)).method_26204());
    }
}
