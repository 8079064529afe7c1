/*
 * Checks the rusting iron bar stages. Random ticks in the rain move the first rust stage on to the
 * next, and the last stage beside water crumbles into a single item drop. An axe used on a stage
 * steps it back one stage for one point of durability, and any other item is refused. Random-tick
 * tests tick until the block state at the position changes, up to a cap, rather than for a fixed
 * count.
 */
package media.kitchen.kpc.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcSounds;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_7923;
import net.minecraft.class_9062;

import org.junit.jupiter.api.Test;

/** Rusting iron bars: random ticks rust them on in the wet, the last stage crumbles, an axe scrapes back. */
class RustingBarsTest {

    private final StandInHost host = StandInHost.start();
    private final class_2338 pos = new class_2338(3, 64, 3);
    private final class_2248 rusty = KpcBlocks.ALL.get("rusty_iron_bars").get();
    private final class_2248 corroded = KpcBlocks.ALL.get("corroded_iron_bars").get();

    /** An iron axe in the axes tag, as the game's items and tags give it. */
    static class_1792 axe() {
        // Looks the axe up by its plain id first, so the registry's own iron axe is used when it
        // is present.
        class_2960 id = class_2960.method_60656("iron_axe");
        return class_7923.field_41178.method_55841(id).map(ref -> ref.comp_349()).orElseGet(() -> {
            // The fallback item has 250 durability, so one point of damage leaves it usable for
            // the second scrape.
            class_1792 axe = new class_1792(new class_1792.class_1793().method_7895(250));
            // Registers the item and binds it to the tag, so checks on the stack's tags see it as
            // an axe.
            class_2378.method_47985(class_7923.field_41178, id, axe).bindTag(class_3489.field_42612);
            return axe;
        });
    }

    private void tickUntilChanged(int maxTicks) {
        // Compares states by identity, so any replacement of the state at the position ends the
        // loop.
        var before = host.world.method_8320(pos);
        for (int i = 0; i < maxTicks && host.world.method_8320(pos) == before; i++) host.tick(1);
    }

    @Test
    void rainRustsBarsOnAStage() {
        // Sets rain for 6000 ticks with no thunder.
        host.world.method_27910(0, 6000, true, false);
        host.world.method_8652(pos, rusty.method_9564(), 3);
        tickUntilChanged(1000);
        assertSame(corroded, host.world.method_8320(pos).method_26204());
    }

    @Test
    void theLastStageCrumblesBesideWaterAndDropsItsNugget() {
        host.world.method_8652(pos, corroded.method_9564(), 3);
        // Water goes in the block next to the bars.
        host.world.method_8652(pos.method_10078(), class_2246.field_10382.method_9564(), 3);
        tickUntilChanged(1000);
        assertTrue(host.world.method_8320(pos).method_26215());
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == KpcSounds.RUST_CRUMBLE.comp_349()));
        // Counts every item entity within one block of the bars; exactly one must be present, and
        // it must be the nugget.
        var drops = host.world.method_8390(class_1542.class, new class_238(pos).method_1014(1.0), e -> true);
        assertEquals(1, drops.size());
        assertSame(class_7923.field_41178.method_10223(class_2960.method_60656("iron_nugget")),
                drops.get(0).method_6983().method_7909());
    }

    @Test
    void anAxeScrapesOneStageBackForOneDurability() {
        host.world.method_8652(pos, corroded.method_9564(), 3);
        class_1799 axe = new class_1799(axe());
        var state = host.world.method_8320(pos);
        // The scrape returns the expected result and changes the block at once, with no tick.
        assertSame(class_9062.field_47729, ((RustingBarsBlock) corroded).method_55765(axe, state, host.world, pos,
                host.player, class_1268.field_5808, null));
        assertSame(rusty, host.world.method_8320(pos).method_26204());
        // The first scrape costs exactly one point of durability.
        assertEquals(1, axe.method_7919());
        // From the first stage the axe scrapes back to plain iron bars.
        ((RustingBarsBlock) rusty).method_55765(axe, host.world.method_8320(pos), host.world, pos, host.player,
                class_1268.field_5808, null);
        // From the rusty stage, the bars go back to the plain iron bars block.
        assertSame(class_2246.field_10576, host.world.method_8320(pos).method_26204());
    }

    @Test
    void anythingButAnAxeLeavesTheRust() {
        host.world.method_8652(pos, corroded.method_9564(), 3);
        class_1799 stone = new class_1799(class_2246.field_10340);
        var result = ((RustingBarsBlock) corroded).method_55765(stone, host.world.method_8320(pos), host.world, pos,
                host.player, class_1268.field_5808, null);
        // A use with anything else gets a different result, and the block keeps its stage.
        assertSame(class_9062.field_47731, result);
        assertSame(corroded, host.world.method_8320(pos).method_26204());
    }
}
