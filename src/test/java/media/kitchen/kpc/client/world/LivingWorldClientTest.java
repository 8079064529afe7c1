/*
 * Ticks the client over water built around the player and inspects what the world records:
 * particles for the spray under falling water and played sounds for the shore waves. Each spray
 * test lays a 25-by-25 patch of water at y 64. Pref tests flip a static flag and restore it in
 * finally.
 */
package media.kitchen.kpc.client.world;

import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.content.KpcSounds;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2404;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** The client's living world at each tick's end: spray where falling water lands, and waves washing at the shore. */
class LivingWorldClientTest {

    static {
        // The host starts in the static block, before the instance field below starts a client.
        StandInHost.start();
    }

    private final class_310 client = StandInHost.startClient();
    private final class_638 world = client.field_1687;

    /** Falling water over stone in every column the mist can sample around the player. */
    private void waterfall() {
        // The patch covers x and z from −12 to 12, 25 × 25 columns, with stone at 63 under water
        // at 64.
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                world.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
                world.method_8652(new class_2338(x, 64, z),
                        class_2246.field_10382.method_9564().method_11657(class_2404.field_11278, 8), 3);
            }
        }
        // The player stands at a column centre on top of the stone.
        client.field_1724.method_5814(0.5, 64, 0.5);
    }

    @Test
    void fallingWaterSpraysWhereItLands() {
        waterfall();
        StandInHost.tickClient(100);
        // Spray is expected 0.1 above the stone's top face at y 64.
        assertTrue(world.particles().stream().anyMatch(p -> p.particle() == class_2398.field_11202
                && Math.abs(p.y() - 64.1) < 1e-9));
    }

    @Test
    void stillWaterMakesNoMist() {
        for (int x = -12; x <= 12; x++) {
            // This is plain water with the default state and no stone below, which the test
            // expects to make no particles.
            for (int z = -12; z <= 12; z++) world.method_8652(new class_2338(x, 64, z), class_2246.field_10382.method_9564(), 3);
        }
        StandInHost.tickClient(100);
        assertTrue(world.particles().isEmpty());
    }

    @Test
    void theMistPrefTurnsTheSprayOff() {
        waterfall();
        boolean pref = KpcPrefs.waterfallMist;
        KpcPrefs.waterfallMist = false;
        try {
            StandInHost.tickClient(100);
        } finally {
            KpcPrefs.waterfallMist = pref;
        }
        assertTrue(world.particles().isEmpty());
    }

    @Test
    void wavesWashNowAndThenAtTheShore() throws Exception {
        // The cached scan is cleared first, because an earlier test's scan would otherwise be
        // kept.
        WaveRendererTest.forgetTheLastScan();
        world.setBiome(WaveRendererTest.beach());
        // The sea is laid only at x ≤ 0 and y 62, so the expected sound sits at x ≤ 1 and y 63,
        // one above the water.
        for (int x = -32; x <= 0; x++) {
            for (int z = -32; z <= 32; z++) world.method_8652(new class_2338(x, 62, z), class_2246.field_10382.method_9564(), 3);
        }
        // Waves wash only now and then, so the test runs 900 ticks to give at least one the chance
        // to play.
        StandInHost.tickClient(900);
        assertTrue(world.playedSounds().stream().anyMatch(s -> s.sound() == KpcSounds.WAVE_WASH.comp_349()
                && s.x() <= 1 && s.y() == 63.0));
    }
}
