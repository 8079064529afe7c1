/*
 * Runs the mod's features directly against the world from StandInHost.start() and checks the ore
 * biome modifications. Each test first lays a floor under ORIGIN, then builds a feature context
 * with at() and generates. census() then counts every non-air block in a box, which proves both
 * what was placed and that nothing else was. Failed generations are checked to leave the floor
 * untouched, and the random is re-seeded with 42 on each at() call, so the outcomes are
 * repeatable.
 */
package media.kitchen.kpc.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.block.LivingHeartwoodBlockEntity;
import media.kitchen.kpc.block.PrehistoricPlantBlock;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcFeatures;
import media.kitchen.rules.spec.WorldgenSpec;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2893;
import net.minecraft.class_3037;
import net.minecraft.class_3218;
import net.minecraft.class_5819;
import net.minecraft.class_5821;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Ores, living trees and flora patches: the features the mod adds to biomes, run on a stand-in region. */
class WorldgenFeaturesTest {

    /**
     * JUnit creates one instance per test method, so this initializer calls start() once for each
     * test.
     */
    private final class_3218 world = StandInHost.start().world;
    /**
     * The floor that grass() lays sits at y 63, directly under this point.
     */
    private static final class_2338 ORIGIN = new class_2338(8, 64, 8);

    /** A grass floor one below the origin, reaching {@code r} blocks round it. */
    private void grass(int r) {
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
            // This fills a square of (2r + 1)² blocks. For example, grass(8) sets 17 × 17 = 289
            // blocks, the count expected in anObstructedTrunkSkipsTheTree; grass(0) sets the
            // single block under ORIGIN.
            world.method_8652(ORIGIN.method_10069(x, -1, z), class_2246.field_10219.method_9564(), 2);
        }
    }

    /** The feature context at the origin, with a fixed-seed random. */
    private <C extends class_3037> class_5821<C> at(C config) {
        // Each call makes a new random with seed 42, so two calls in one test start from the same
        // draws.
        return new class_5821<>(world, null, class_5819.method_43049(42L), ORIGIN, config);
    }

    /** How many blocks of each block there are within {@code r} of the origin, from the floor to 40 above it. */
    private Map<class_2248, Integer> census(int r) {
        Map<class_2248, Integer> out = new HashMap<>();
        // The box spans 42 layers, from the floor layer (y -1) up to 40. Floor blocks are
        // therefore counted, and air is skipped, so an untouched world shows only its floor.
        for (int x = -r; x <= r; x++) for (int y = -1; y <= 40; y++) for (int z = -r; z <= r; z++) {
            class_2680 s = world.method_8320(ORIGIN.method_10069(x, y, z));
            if (!s.method_26215()) out.merge(s.method_26204(), 1, Integer::sum);
        }
        return out;
    }

    private static class_2248 block(String id) {
        return class_7923.field_41175.method_10223(Constants.parse(id));
    }

    @Test
    void eachOreGoesToTheBiomesOfItsTagUnderground() {
        for (WorldgenSpec.Ore ore : KpcSpecHolder.get().worldgen().ores()) {
            // This takes the first added feature whose placed-feature key matches the ore's id;
            // orElseThrow fails the test if the ore was never registered.
            BiomeModifications.AddedFeature added = BiomeModifications.features().stream()
                    .filter(f -> f.placedFeature().method_29177().equals(Constants.id(ore.id()))).findFirst().orElseThrow();
            // The tagged context answers true only for the ore's own tag, and the other context
            // answers false for every tag. The selector passing one and failing the other shows
            // that it depends on that tag.
            BiomeSelectionContext tagged = tag -> tag.comp_327().toString().equals(ore.biomesTag());
            BiomeSelectionContext other = tag -> false;
            assertTrue(added.selector().test(tagged), ore.id());
            assertFalse(added.selector().test(other), ore.id());
            // Every ore must be added at this same generation step.
            assertEquals(class_2893.class_2895.field_13176, added.step());
        }
    }

    @Test
    void aLivingTreeGrowsFromItsHeartwoodWithLogsAndLeaves() {
        grass(12);
        // Both numbers in the config are 4, so the heartwood below must report stage 4.
        assertTrue(KpcFeatures.LIVING_TREE.get().method_13151(at(new LivingTreeFeature.Config("kapok", 4, 4))));
        Map<class_2248, Integer> blocks = census(12);
        assertTrue(blocks.getOrDefault(block("minecraft:jungle_log"), 0) > 10, blocks.toString());
        assertTrue(blocks.getOrDefault(block("minecraft:jungle_leaves"), 0) > 20, blocks.toString());
        // Exactly one heartwood block is placed, and the cast on the next line requires it to sit
        // at ORIGIN itself.
        assertEquals(1, blocks.get(KpcBlocks.ALL.get("living_heartwood").get()));
        LivingHeartwoodBlockEntity heart = (LivingHeartwoodBlockEntity) world.method_8321(ORIGIN);
        assertEquals("kapok", heart.species());
        assertEquals(4, heart.stage());
    }

    @Test
    void aFungalTreeGlows() {
        grass(8);
        assertTrue(KpcFeatures.LIVING_TREE.get().method_13151(at(new LivingTreeFeature.Config("crimson", 4, 4))));
        Map<class_2248, Integer> blocks = census(8);
        assertTrue(blocks.containsKey(block("minecraft:crimson_stem")), blocks.toString());
        assertTrue(blocks.containsKey(block("minecraft:shroomlight")), blocks.toString());
    }

    @Test
    void theStageRangeIsClampedToTheLastStage() {
        grass(8);
        // Both numbers lie outside the stage range, and the resulting heartwood must still be at
        // stage 4.
        assertTrue(KpcFeatures.LIVING_TREE.get().method_13151(at(new LivingTreeFeature.Config("oak", 9, 2))));
        assertEquals(4, ((LivingHeartwoodBlockEntity) world.method_8321(ORIGIN)).stage());
    }

    @Test
    void aTreeNeedsSoilAndAKnownSpecies() {
        // Stone under the origin makes the first call fail. grass(0) then replaces that same
        // block, so the second call fails only on the unknown species. The final census, a single
        // grass block, shows that neither call placed anything.
        world.method_8652(ORIGIN.method_10074(), class_2246.field_10340.method_9564(), 2);
        assertFalse(KpcFeatures.LIVING_TREE.get().method_13151(at(new LivingTreeFeature.Config("oak", 2, 4))));
        grass(0);
        assertFalse(KpcFeatures.LIVING_TREE.get().method_13151(at(new LivingTreeFeature.Config("baobab", 2, 4))));
        assertEquals(Map.of(class_2246.field_10219, 1), census(8));
    }

    @Test
    void anObstructedTrunkSkipsTheTree() {
        grass(8);
        // Stone fills the trunk's column above the origin.
        for (int y = 1; y <= 30; y++) world.method_8652(ORIGIN.method_10086(y), class_2246.field_10340.method_9564(), 2);
        assertFalse(KpcFeatures.LIVING_TREE.get().method_13151(at(new LivingTreeFeature.Config("oak", 2, 4))));
        assertNull(world.method_8321(ORIGIN));
        // This is the 289 floor blocks plus the 30 stones and nothing more, so the refused tree
        // left no logs or leaves.
        assertEquals(Map.of(class_2246.field_10219, 17 * 17, class_2246.field_10340, 30), census(8));
    }

    @Test
    void aFloraPatchScattersYoungAndMaturePlantsOnSoil() {
        grass(6);
        PrehistoricPlantBlock cycad = (PrehistoricPlantBlock) KpcBlocks.ALL.get("cycad").get();
        assertTrue(KpcFeatures.FLORA_PATCH.get().method_13151(at(new FloraPatchFeature.Config("cycad", 24, 6, 2, 0.55F))));
        int young = 0, mature = 0;
        // Only the layer at the origin's height is scanned, a 13 × 13 square; plants must stand
        // directly on the floor.
        for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) {
            class_2338 p = ORIGIN.method_10069(x, 0, z);
            class_2680 s = world.method_8320(p);
            if (s.method_26215()) continue;
            assertEquals(cycad, s.method_26204());
            // An age-0 plant is a single block with air above it; any older plant must have its
            // upper half in the block above.
            if (s.method_11654(PrehistoricPlantBlock.AGE) == 0) {
                young++;
                assertTrue(world.method_8320(p.method_10084()).method_26215());
            } else {
                mature++;
                assertEquals(cycad.upper(), world.method_8320(p.method_10084()));
            }
        }
        // Both stages must appear, so the 0.55 setting yields a mix rather than all of one kind.
        assertTrue(young > 0 && mature > 0, young + " young, " + mature + " mature");
        // Nothing lands anywhere but on the grass floor.
        assertEquals(Map.of(class_2246.field_10219, 13 * 13, cycad, 2 * mature + young), census(6));
    }

    @Test
    void aTallPlantStaysYoungUnderACeiling() {
        grass(0);
        // Stone directly above the origin leaves room for only one block, so the plant must come
        // out in its young state.
        world.method_8652(ORIGIN.method_10084(), class_2246.field_10340.method_9564(), 2);
        PrehistoricPlantBlock cycad = (PrehistoricPlantBlock) KpcBlocks.ALL.get("cycad").get();
        assertTrue(KpcFeatures.FLORA_PATCH.get().method_13151(at(new FloraPatchFeature.Config("cycad", 1, 0, 0, 1.0F))));
        assertEquals(cycad.young(), world.method_8320(ORIGIN));
    }

    @Test
    void aFloraPatchPlacesNothingOffSoilOrForAnUnknownSpecies() {
        // This lays a 13 × 13 stone floor, so the horsetail patch has no soil to land on.
        for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) {
            world.method_8652(ORIGIN.method_10069(x, -1, z), class_2246.field_10340.method_9564(), 2);
        }
        assertFalse(KpcFeatures.FLORA_PATCH.get().method_13151(at(new FloraPatchFeature.Config("horsetail", 24, 6, 2, 0.5F))));
        grass(6);
        assertFalse(KpcFeatures.FLORA_PATCH.get().method_13151(at(new FloraPatchFeature.Config("fern", 24, 6, 2, 0.5F))));
        // Only grass may remain: grass(6) replaced every stone, and neither the off-soil call nor
        // the unknown fern placed anything.
        assertEquals(List.of(class_2246.field_10219), List.copyOf(census(6).keySet()));
    }
}
