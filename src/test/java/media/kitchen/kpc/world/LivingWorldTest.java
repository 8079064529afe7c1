/*
 * Exercises the living-world sampler and its neighbours by filling every column within r of the
 * origin, setting biome and weather on the host, and ticking in 20-tick steps until some block in
 * that square changes or a limit runs out. layer and any both cover the (2r + 1)² columns at one
 * height, and since tickUntil can stop on its limit, each test asserts the same condition again so
 * a timeout fails. biome builds a biome entry from an id, a temperature and tags, and ClimateTest
 * uses it too. The snow-push tests skip host.tick and fire the end-of-server-tick event directly
 * after setting the player's position by hand.
 */
package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.block.PrehistoricPlantBlock;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcSounds;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2404;
import net.minecraft.class_2488;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_6908;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** The living world around a player: the sampler's snow, erosion, saplings, wind and rust, the waves, the snow push. */
class LivingWorldTest {

    private final StandInHost host = StandInHost.start();
    /** The sampler visits columns this far around the player. */
    private final int r = KpcSpecHolder.get().livingWorld().sampler().radius();

    @SafeVarargs
    static class_6880<class_1959> biome(String id, float temperature, class_6862<class_1959>... tags) {
        // The entry holds the registry key for the id under class_7924.field_41236 and a new
        // class_1959 with the temperature; each tag is then bound to it.
        var entry = new class_6880.class_6883<>(class_5321.method_29179(class_7924.field_41236,
                class_2960.method_60656(id)), new class_1959(temperature));
        for (class_6862<class_1959> tag : tags) entry.bindTag(tag);
        return entry;
    }

    /** Sets the block in every column the sampler can visit. */
    private void layer(int y, class_2680 state) {
        // With r 8 that is 17 by 17, 289 placements.
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) host.world.method_8652(new class_2338(x, y, z), state, 3);
        }
    }

    private boolean any(int y, Predicate<class_2680> test) {
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                // Stops at the first column that matches.
                if (test.test(host.world.method_8320(new class_2338(x, y, z)))) return true;
            }
        }
        return false;
    }

    /** Ticks the world a sampler interval at a time until done, or at most the ticks. */
    private void tickUntil(BooleanSupplier done, int maxTicks) {
        // done is checked before each 20-tick step, so nothing runs if it already holds, and at
        // most maxTicks rounded up to a multiple of 20 run; 400 allows 20 steps.
        for (int t = 0; t < maxTicks && !done.getAsBoolean(); t += 20) host.tick(20);
    }

    private static class_2680 snow(int layers) {
        return class_2246.field_10477.method_9564().method_11657(class_2488.field_11518, layers);
    }

    private static class_2248 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60654(id));
    }

    @Test
    void snowPilesUpWhereItSnowsAndMeltsInTheSun() {
        layer(63, class_2246.field_10340.method_9564());
        layer(64, snow(3));
        host.world.setBiome(biome("snowy_plains", -0.5f));
        host.world.method_27910(0, 6000, true, false);
        // Three layers on stone in a cold, rainy biome must reach four somewhere within 400 ticks.
        tickUntil(() -> any(64, snow(4)::equals), 400);
        assertTrue(any(64, snow(4)::equals));

        // A warm biome and a method_27910 call with false where the first had true, after which
        // some column must melt down to two layers.
        host.world.setBiome(biome("plains", 0.8f));
        host.world.method_27910(6000, 0, false, false);
        tickUntil(() -> any(64, snow(2)::equals), 400);
        assertTrue(any(64, snow(2)::equals));
    }

    @Test
    void riverbanksSoftenIntoTheirNextBlock() {
        // Grass islands, each ringed by water.
        for (int x = -r; x <= r; x++) {
            for (int z = -r; z <= r; z++) {
                // Columns with both x and z even are grass and the rest water, so each grass block
                // has water on all four sides; with r 8 that gives 81 islands.
                boolean island = (x & 1) == 0 && (z & 1) == 0;
                host.world.method_8652(new class_2338(x, 62, z),
                        (island ? class_2246.field_10219 : class_2246.field_10382).method_9564(), 3);
            }
        }
        tickUntil(() -> any(62, s -> s.method_27852(class_2246.field_10566)), 1000);
        assertTrue(any(62, s -> s.method_27852(class_2246.field_10566)));
    }

    @Test
    void fallingWaterWearsTheStoneItLandsOn() {
        class_2680 falling = class_2246.field_10382.method_9564().method_11657(class_2404.field_11278, 8);
        // Heights 40 to 63 alternate, stone on even y and water with class_2404.field_11278 at 8
        // on odd y, so each stone layer has water right above it.
        for (int y = 40; y < 64; y++) layer(y, (y & 1) == 0 ? class_2246.field_10340.method_9564() : falling);
        BooleanSupplier worn = () -> {
            // Only the even heights, where the stone is, are searched for field_10445.
            for (int y = 40; y < 64; y += 2) {
                if (any(y, s -> s.method_27852(class_2246.field_10445))) return true;
            }
            return false;
        };
        tickUntil(worn, 1000);
        assertTrue(worn.getAsBoolean());
    }

    @Test
    void mappedSaplingsBecomeLivingTrees() {
        layer(63, class_2246.field_10219.method_9564());
        // Oak saplings on grass must turn at least one column into living heartwood within 200
        // ticks.
        layer(64, block("minecraft:oak_sapling").method_9564());
        class_2248 heartwood = KpcBlocks.ALL.get("living_heartwood").get();
        tickUntil(() -> any(64, s -> s.method_27852(heartwood)), 200);
        assertTrue(any(64, s -> s.method_27852(heartwood)));
    }

    @Test
    void windBendsPrehistoricPlantPatches() {
        layer(63, class_2246.field_10219.method_9564());
        layer(64, ((PrehistoricPlantBlock) KpcBlocks.ALL.get("horsetail").get()).grown());
        host.world.method_27910(0, 6000, true, true);
        // A state counts as bent only if it has BEND and its value isn't 0, so states without the
        // property never match.
        Predicate<class_2680> bent = s -> s.method_28498(PrehistoricPlantBlock.BEND) && s.method_11654(PrehistoricPlantBlock.BEND) != 0;
        tickUntil(() -> any(64, bent), 400);
        assertTrue(any(64, bent));
    }

    @Test
    void ironBarsStartRustingInTheSaltRain() {
        layer(63, class_2246.field_10340.method_9564());
        layer(64, class_2246.field_10576.method_9564());
        // An ocean biome with the class_6908.field_36509 tag plus rain, given up to 3000 ticks,
        // 150 steps, to rust one of the bars.
        host.world.setBiome(biome("ocean", 0.5f, class_6908.field_36509));
        host.world.method_27910(0, 6000, true, false);
        class_2248 rusty = KpcBlocks.ALL.get("rusty_iron_bars").get();
        tickUntil(() -> any(64, s -> s.method_27852(rusty)), 3000);
        assertTrue(any(64, s -> s.method_27852(rusty)));
    }

    @Test
    void wetnessIsRainOverheadOrWaterBeside() {
        class_2338 pos = new class_2338(5, 64, 5);
        var bars = class_2246.field_10576.method_9564();
        host.world.method_27910(0, 6000, true, false);
        // The bars are wet under the rain; a stone block at pos.method_10086(2) makes them dry,
        // and water at pos.method_10095() makes them wet again without any rain reaching them.
        assertTrue(LivingWorld.isWet(host.world, pos, bars));
        host.world.method_8652(pos.method_10086(2), class_2246.field_10340.method_9564(), 3);
        assertFalse(LivingWorld.isWet(host.world, pos, bars));
        host.world.method_8652(pos.method_10095(), class_2246.field_10382.method_9564(), 3);
        assertTrue(LivingWorld.isWet(host.world, pos, bars));
    }

    @Test
    void wavesBobASwimmerAndWashOverTheShore() {
        host.world.setBiome(biome("beach", 0.8f, class_6908.field_36510));
        // The sea to the west of x = 0, a grass shore to the east, at sea level.
        for (int x = -28; x <= 28; x++) {
            for (int z = -28; z <= 28; z++) {
                // Sea level is y 63: water where x is 0 or less, grass where x is more.
                host.world.method_8652(new class_2338(x, 63, z),
                        (x <= 0 ? class_2246.field_10382 : class_2246.field_10219).method_9564(), 3);
            }
        }
        // The player starts at x -5.5, inside the sea, and two ticks later must have vertical
        // motion.
        host.player.method_5814(-5.5, 63, 0.5);
        host.tick(2);
        assertNotEquals(0.0, host.player.method_18798().field_1351);

        // Waves must put water at y 64, one above sea level, somewhere in the square within 1200
        // ticks, and the wave-wash sound must have played.
        tickUntil(() -> any(64, s -> s.method_27852(class_2246.field_10382)), 1200);
        assertTrue(any(64, s -> s.method_27852(class_2246.field_10382)));
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == KpcSounds.WAVE_WASH.comp_349()));
    }

    @Test
    void walkingThroughSnowPushesALayerAhead() {
        class_2338 feet = new class_2338(0, 64, 0);
        for (int x = -2; x <= 2; x++) host.world.method_8652(new class_2338(x, 63, 0), class_2246.field_10340.method_9564(), 3);
        host.world.method_8652(feet, snow(3), 3);
        // At most 200 steps, ending once the feet snow leaves 3 layers; it must be 2, with the one
        // pushed layer at feet.method_10078().
        for (int i = 0; i < 200 && host.world.method_8320(feet).method_11654(class_2488.field_11518) == 3; i++) {
            walkEast(feet, false);
        }
        assertEquals(2, host.world.method_8320(feet).method_11654(class_2488.field_11518));
        assertEquals(snow(1), host.world.method_8320(feet.method_10078()));
    }

    @Test
    void sneakingThroughSnowLeavesItBe() {
        class_2338 feet = new class_2338(0, 64, 0);
        for (int x = -2; x <= 2; x++) host.world.method_8652(new class_2338(x, 63, 0), class_2246.field_10340.method_9564(), 3);
        host.world.method_8652(feet, snow(3), 3);
        // Every one of the 200 steps sneaks, and the snow at the feet must still be 3 layers.
        for (int i = 0; i < 200; i++) walkEast(feet, true);
        assertEquals(snow(3), host.world.method_8320(feet));
    }

    /** One server tick of the player walking east across the block, as the host ticks a moving player. */
    private void walkEast(class_2338 feet, boolean sneaking) {
        host.player.method_5660(sneaking);
        // The current x is 0.6 into the block and field_6014 is 0.3, a 0.3 step along x, while z
        // stays at the middle through field_5969.
        host.player.method_5814(feet.method_10263() + 0.6, feet.method_10264(), feet.method_10260() + 0.5);
        host.player.field_6014 = feet.method_10263() + 0.3;
        host.player.field_5969 = feet.method_10260() + 0.5;
        // The event fires on its own, without host.tick, so nothing but this hand-set step moves
        // the player.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(host.server);
    }
}
