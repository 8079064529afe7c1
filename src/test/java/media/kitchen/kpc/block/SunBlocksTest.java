/*
 * Checks blocks that react to sunlight, with each test starting at noon. Ruby and taydon blocks
 * turn into their charged forms after the charge period set in the content spec, and play a
 * countdown sound at a fixed interval along the way. Night or a block directly above holds them
 * uncharged. The solar furnace's cook counter is read straight from its block entity, to show that
 * ticks spent in rain, under a roof or after sunset add nothing.
 */
package media.kitchen.kpc.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.spec.ContentSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3858;

import org.junit.jupiter.api.Test;

/** Blocks the sun works: ruby and taydon blocks charge under open sky, the solar furnace cooks only in sunshine. */
class SunBlocksTest {

    private final StandInHost host = StandInHost.start();
    private final class_2338 pos = new class_2338(0, 64, 0);

    SunBlocksTest() {
        // Time 6000 is noon in the 24000-tick day, so every test starts under full sun.
        host.world.setTimeOfDay(6000);
    }

    @Test
    void aRubyBlockUnderTheNoonSunCountsDownAndBecomesCharged() {
        ContentSpec.Chargeable rule = KpcSpecHolder.get().content().blocks().get("ruby_block").chargeable();
        host.world.method_8652(pos, KpcBlocks.RUBY_BLOCK.get().method_9564(), 3);
        // Exactly chargeTicks ticks still leave the block uncharged; the change comes on the tick
        // after.
        host.tick(rule.chargeTicks());
        assertSame(KpcBlocks.RUBY_BLOCK.get(), host.world.method_8320(pos).method_26204());
        long countdown = host.world.playedSounds().stream()
                .filter(s -> s.sound() == KpcSounds.BLOCK_CHARGE.comp_349()).count();
        // One countdown sound per soundEvery ticks, by integer division; 200 ticks with a sound
        // every 40 would give 5.
        assertEquals(rule.chargeTicks() / rule.soundEvery(), countdown);
        host.tick(1);
        assertSame(KpcBlocks.CHARGED_RUBY_BLOCK.get(), host.world.method_8320(pos).method_26204());
    }

    @Test
    void aRoofOrTheNightHoldsTheCharge() {
        class_2338 roofed = pos.method_10069(4, 0, 0);
        host.world.method_8652(pos, KpcBlocks.TAYDON_BLOCK.get().method_9564(), 3);
        host.world.method_8652(roofed, KpcBlocks.TAYDON_BLOCK.get().method_9564(), 3);
        // Stone directly above the second block shades it from the sky.
        host.world.method_8652(roofed.method_10084(), class_2246.field_10340.method_9564(), 3);
        // At 18000, midnight, neither block charges during these 300 ticks.
        host.world.setTimeOfDay(18000);
        host.tick(300);
        assertSame(KpcBlocks.TAYDON_BLOCK.get(), host.world.method_8320(pos).method_26204());
        host.world.setTimeOfDay(6000);
        host.tick(300);
        // 300 ticks of noon charge the open block, while the roofed one stays plain.
        assertSame(KpcBlocks.CHARGED_TAYDON_BLOCK.get(), host.world.method_8320(pos).method_26204());
        assertSame(KpcBlocks.TAYDON_BLOCK.get(), host.world.method_8320(roofed).method_26204());
    }

    @Test
    void theSolarFurnaceOpensItsMenuAndCooksOnlyInSunshine() {
        class_2248 furnace = KpcBlocks.ALL.get("solar_furnace").get();
        host.world.method_8652(pos, furnace.method_9564(), 3);
        ((SolarFurnaceBlock) furnace).method_55766(host.world.method_8320(pos), host.world, pos, host.player, null);
        // Using the furnace must open a menu of the furnace type for the player.
        assertInstanceOf(class_3858.class, host.player.field_7512);
        SolarFurnaceBlockEntity be = (SolarFurnaceBlockEntity) host.world.method_8321(pos);
        host.tick(10);
        // Ten sunny ticks give exactly ten cook ticks, one per tick.
        assertEquals(10, be.cookTicks());

        // Ten ticks of rain come first, then the weather clears.
        host.world.method_27910(0, 6000, true, false);
        host.tick(10);
        host.world.method_27910(6000, 0, false, false);
        // A roof three blocks up shades the furnace for the next ten ticks and is removed before
        // nightfall.
        host.world.method_8652(pos.method_10086(3), class_2246.field_10340.method_9564(), 3);
        host.tick(10);
        host.world.method_8650(pos.method_10086(3), false);
        // 13000 is after sunset, so the last ten ticks are at night.
        host.world.setTimeOfDay(13000);
        host.tick(10);
        // The count is still 10, so none of the 30 ticks of rain, shade or night added to it.
        assertEquals(10, be.cookTicks());
    }
}
