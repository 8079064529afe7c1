/*
 * Grows a living oak from its heartwood block and checks the three ways its stage is driven or
 * read. Each test plants the tree at the base with seed 42 and a chosen starting stage through the
 * tree placer. It then reads the heartwood block entity back from the base position. Growth shows
 * both in the stage that block entity reports and in a count of one log block type in a box around
 * the base.
 */
package media.kitchen.kpc.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.world.LivingTrees;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_2246;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** The heartwood of a living tree: random ticks and bone meal grow it a stage; a right-click tells the stage. */
class LivingHeartwoodTest {

    private final StandInHost host = StandInHost.start();
    private final LivingWorldSpec.Trees trees = KpcSpecHolder.get().livingWorld().trees();
    private final class_2338 base = new class_2338(0, 64, 0);

    private LivingHeartwoodBlockEntity plant(int stage) {
        LivingTrees.place(host.world, base, trees.species().get("oak"), 42L, stage, false);
        // The placer leaves the heartwood at the base position, so its block entity is read from
        // there.
        return (LivingHeartwoodBlockEntity) host.world.method_8321(base);
    }

    private long logs() {
        long n = 0;
        // Both corners are inclusive, so the box spans 17 by 25 by 17 positions centred on the
        // base column.
        for (class_2338 p : class_2338.method_10097(base.method_10069(-8, 0, -8), base.method_10069(8, 24, 8))) {
            if (host.world.method_8320(p).method_27852(class_2246.field_10431)) n++;
        }
        return n;
    }

    @Test
    void randomTicksGrowTheTreeToItsNextStage() {
        plant(0);
        long before = logs();
        // Ticks one at a time, up to 400, and stops as soon as the stage leaves 0, so the random
        // timing of growth cannot carry the tree past stage 1.
        for (int i = 0; i < 400 && ((LivingHeartwoodBlockEntity) host.world.method_8321(base)).stage() == 0; i++) {
            host.tick(1);
        }
        assertEquals(1, ((LivingHeartwoodBlockEntity) host.world.method_8321(base)).stage());
        assertTrue(logs() > before);
        // Growing must also play the creak sound at least once.
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == KpcSounds.TREE_CREAK.comp_349()));
    }

    @Test
    void boneMealGrowsItUntilTheLastStage() {
        // Starts one below the last stage, so a single accepted growth reaches the top.
        plant(trees.maxStage() - 1);
        LivingHeartwoodBlock block = (LivingHeartwoodBlock) host.world.method_8320(base).method_26204();
        // As bone meal does: a fertilizable block that takes it this time grows.
        for (int i = 0; i < 50 && block.method_9651(host.world, base, host.world.method_8320(base)); i++) {
            // The chance check may refuse a try, so only accepted tries grow; the loop ends once
            // the block stops accepting bone meal, or after 50 tries.
            if (block.method_9650(host.world, host.world.field_9229, base, host.world.method_8320(base))) {
                block.method_9652(host.world, host.world.field_9229, base, host.world.method_8320(base));
            }
        }
        assertEquals(trees.maxStage(), ((LivingHeartwoodBlockEntity) host.world.method_8321(base)).stage());
        // At the last stage the block no longer accepts bone meal.
        assertFalse(block.method_9651(host.world, base, host.world.method_8320(base)));
    }

    @Test
    void rightClickTellsTheStageAndSpecies() {
        plant(1);
        ((LivingHeartwoodBlock) host.world.method_8320(base).method_26204())
                .method_55766(host.world.method_8320(base), host.world, base, host.player, null);
        // The message counts stages from 1, so stored stage 1 reads as 2 out of maxStage + 1; with
        // maxStage 3 it would read stage[2, 4, oak].
        assertEquals("kpc.living_world.heartwood.stage[2, " + (trees.maxStage() + 1) + ", oak]",
                host.player.messages().get(host.player.messages().size() - 1).getString());
    }
}
