/*
 * Tests the body temperature kept in the platform player data, and the felt temperature McClimate
 * reports, against worlds built on fresh hosts. sampled and felt make a new host per call, apply
 * one setup and run 40 ticks, so each comparison with the open baseline differs in that one setup.
 * Biomes are built with LivingWorldTest.biome from a name and a temperature.
 */
package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Consumer;

import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.climate.McClimate;
import media.kitchen.kpc.platform.Services;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** A player's body temperature: it follows the climate around them, warns, slows and hurts when it strays far. */
class ClimateTest {

    /** A fresh player standing in the open at sea level, the setup applied, after one climate sample. */
    private static StandInHost sampled(Consumer<StandInHost> setup) {
        StandInHost host = StandInHost.start();
        host.player.method_5814(0.5, 64, 0.5);
        setup.accept(host);
        // The ticks run after the setup, so the sample sees the changed world.
        host.tick(40);
        return host;
    }

    private static double felt(Consumer<StandInHost> setup) {
        return McClimate.state(sampled(setup).player).feltC;
    }

    @Test
    void theBodyCoolsInTheColdAndWarmsInTheHeatAndTheDataKeepsIt() {
        StandInHost cold = StandInHost.start();
        StandInHost hot = StandInHost.start();
        cold.world.setBiome(LivingWorldTest.biome("snowy_plains", -0.5f));
        hot.world.setBiome(LivingWorldTest.biome("desert", 2.0f));
        // Both hosts start the same way, so the value read from the cold host serves as the
        // starting point for both.
        double start = Services.PLATFORM.playerData(cold.player).bodyC();
        cold.tick(400);
        hot.tick(400);
        assertTrue(Services.PLATFORM.playerData(cold.player).bodyC() < start);
        assertTrue(Services.PLATFORM.playerData(hot.player).bodyC() > start);
    }

    @Test
    void heatShelterDepthAndArmourWarmWhileRainAndWaterChill() {
        double open = felt(h -> { });
        assertTrue(felt(h -> h.world.method_8652(new class_2338(2, 64, 0),
                class_7923.field_41175.method_10223(class_2960.method_60656("lava")).method_9564(), 3)) > open);
        // Stone at (0, 66, 0), overhead, as shelter.
        assertTrue(felt(h -> h.world.method_8652(new class_2338(0, 66, 0), class_2246.field_10340.method_9564(), 3)) > open);
        // y 0 for depth below the open surface.
        assertTrue(felt(h -> h.player.method_5814(0.5, 0, 0.5)) > open);
        // An attribute base value of 20, the armour case.
        assertTrue(felt(h -> h.player.method_5996(class_5134.field_23724).method_6192(20)) > open);
        assertTrue(felt(h -> h.world.method_27910(0, 6000, true, false)) < open);
        // Water placed in the player's own block at (0, 64, 0).
        assertTrue(felt(h -> h.world.method_8652(new class_2338(0, 64, 0), class_2246.field_10382.method_9564(), 3)) < open);
    }

    @Test
    void aFreezingBodyIsWarnedSlowedAndHurt() {
        StandInHost host = StandInHost.start();
        host.world.setBiome(LivingWorldTest.biome("snowy_plains", -0.5f));
        // Starting the body at -20 makes the cold effects show within 80 ticks instead of waiting
        // for the biome to chill it.
        Services.PLATFORM.playerData(host.player).setBodyC(-20);
        host.tick(80);
        assertTrue(host.player.messages().stream().anyMatch(m -> m.getString().startsWith("kpc.climate.cold")));
        assertTrue(host.player.method_6059(McEffects.holder("minecraft:slowness")));
        assertTrue(host.player.method_6032() < 20.0f);

        // A creative player is never hurt by the cold.
        host.player.method_31549().field_7477 = true;
        // Health is reset to 20 so any cold damage in the next 80 ticks would show as a drop.
        host.player.method_6033(20.0f);
        host.tick(80);
        assertEquals(20.0f, host.player.method_6032());
    }

    @Test
    void aComfortableBodyIsLeftAlone() {
        StandInHost host = sampled(h -> { });
        // 200 more ticks, five samples' worth, with no kpc.climate message and full health.
        host.tick(200);
        assertFalse(host.player.messages().stream().anyMatch(m -> m.getString().startsWith("kpc.climate")));
        assertEquals(20.0f, host.player.method_6032());
    }
}
