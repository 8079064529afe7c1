/*
 * Tests the Lauscher's brain in a StandInHost world. lauscher lays a 33 by 33 stone floor at y 63
 * and then spawns one on it as a natural spawn; spawn does the spawning alone, for tests that
 * build their own terrain. sprint moves the player and sets them sprinting, which is the noise it
 * reacts to. Tests read the brain's mode, home and lastHeard, its target, and the recorded sounds.
 */
package media.kitchen.kpc.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.kpc.creatures.LauscherRules;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

/** The Lauscher in play: its lair, its ears, the hunt, the screech and the scream. */
class LauscherTest {

    private final StandInHost host = StandInHost.start();

    /** Stone over the box. */
    private void stone(int x0, int x1, int y0, int y1, int z0, int z1) {
        for (class_2338 p : class_2338.method_10097(new class_2338(x0, y0, z0), new class_2338(x1, y1, z1))) {
            host.world.method_8652(p, class_2246.field_10340.method_9564(), 3);
        }
    }

    /** A Lauscher spawned as a natural spawn would be, on a stone floor. */
    private LauscherEntity lauscher(double x, double z) {
        stone(-16, 16, 63, 63, -16, 16);
        return spawn(x, z);
    }

    private LauscherEntity spawn(double x, double z) {
        LauscherEntity l = KpcEntities.LAUSCHER.get().method_5883(host.world);
        l.method_5814(x, 64, z);
        // Initialises it as a natural spawn, so its brain starts as it would in play.
        l.method_5943(host.world, host.world.method_8404(l.method_24515()), class_3730.field_16459, null);
        host.world.method_8649(l);
        return l;
    }

    /** Ticks with the player sprinting on the spot: to the Lauscher's ears, sprinting is loud. */
    private void sprint(double x, int ticks) {
        host.player.method_5814(x, 64, 0);
        // The player is only flagged as sprinting and stays on the spot while the ticks run.
        host.player.method_5728(true);
        host.tick(ticks);
    }

    private boolean screeched() {
        return host.world.playedSounds().stream().anyMatch(s -> s.sound() == KpcSounds.LAUSCHER_SCREECH.comp_349());
    }

    @Test
    void picksADampDarkLairNotALitOneAndRestsThereByDay() {
        // At midday, with the player 40 blocks off on both axes, its choice of lair is not shaped
        // by hearing them.
        host.world.setTimeOfDay(6000);
        host.player.method_5814(40, 64, 40);
        LauscherEntity l = lauscher(0.5, 0.5);
        for (int dx = -1; dx <= 1; dx += 2) {
            for (int dz = -1; dz <= 1; dz += 2) {
                // Replaces four floor blocks at x and z of plus or minus 2, the spots that make
                // the lair damp.
                host.world.method_8652(new class_2338(dx * 2, 63, dz * 2), class_2246.field_10382.method_9564(), 3);
            }
        }
        // A lantern beside it lights the spot, so it takes no lair there until the light is gone.
        class_2338 lantern = new class_2338(1, 64, 0);
        host.world.method_8652(lantern, class_2246.field_10174.method_9564(), 3);
        host.tick(200);
        assertNull(l.brain().home);
        host.world.method_8652(lantern, class_2246.field_10124.method_9564(), 3);
        host.tick(200);
        assertNotNull(l.brain().home);
        // The lair must be taken at x 0.5, the spot where it was spawned.
        assertEquals(0.5, l.brain().home.x());
        assertEquals(LauscherRules.Mode.IN_LAIR, l.brain().mode);
        assertTrue(l.isResting());
    }

    @Test
    void hearsASprintingPlayerAndHuntsWhereHeWas() {
        LauscherEntity l = lauscher(0, 0);
        // After 30 ticks of the player sprinting 6 blocks away, it must be hunting, with lastHeard
        // within 3 blocks of x 6 and no target yet.
        sprint(6, 30);
        assertEquals(LauscherRules.Mode.HUNTING, l.brain().mode);
        assertTrue(Math.abs(l.brain().lastHeard.x() - 6) < 3, "heard at " + l.brain().lastHeard);
        assertNull(l.method_5968());
    }

    @Test
    void screechesAtAPlayerUpCloseAndTakesHimAsTarget() {
        LauscherEntity l = lauscher(0, 0);
        // The same noise at 1.5 blocks is close enough for it to screech and take the player as
        // its target.
        sprint(1.5, 30);
        assertEquals(host.player, l.method_5968());
        assertTrue(screeched());
    }

    @Test
    void screamsAtAFarNoiseThenBlinksThereAndDarkensThePlayer() {
        // It stands on one block; the only echoes come from a ledge and a wall out by the player.
        stone(0, 0, 63, 63, 0, 0);
        stone(7, 12, 63, 63, -2, 2);
        stone(12, 12, 64, 70, -2, 2);
        LauscherEntity l = spawn(0.5, 0.5);
        // Zero ticks only puts the player in place and sprinting; the loop then ticks until the
        // darkening effect appears or 200 ticks pass.
        sprint(10.5, 0);
        for (int t = 0; t < 200 && !host.player.method_6059(class_1294.field_38092); t++) host.tick(1);
        assertTrue(screeched());
        // It must end past x 8, near the ledge and wall out by the player.
        assertTrue(l.method_23317() > 8, "blinked to " + l.method_19538());
        assertTrue(host.player.method_6059(class_1294.field_38092));
    }

    @Test
    void aStillPlayerMakesNoSound() {
        LauscherEntity l = lauscher(0, 0);
        host.player.method_5814(5, 64, 0);
        // A player standing still for 60 ticks leaves lastHeard null and the mode PROWLING.
        host.tick(60);
        assertNull(l.brain().lastHeard);
        assertEquals(LauscherRules.Mode.PROWLING, l.brain().mode);
    }

    @Test
    void aSaveWithAnUnknownModeLoadsInTheLair() {
        LauscherEntity l = lauscher(0, 0);
        class_2487 tag = new class_2487();
        l.method_5652(tag);
        tag.method_10582("lauscherMode", "SLEEPWALKING");
        // The mode is changed in memory after saving, so only the load can set it to IN_LAIR, the
        // fallback for the unknown name.
        l.brain().mode = LauscherRules.Mode.HUNTING;
        l.method_5749(tag);
        assertEquals(LauscherRules.Mode.IN_LAIR, l.brain().mode);
    }
}
