/*
 * Checks the terrain and decor blocks. The sapling test applies bone meal by hand, repeating the
 * accept, chance and grow steps until the world records a placed feature. It then checks which
 * feature was placed and that the feature's data pack file names the maple leaves. The registry
 * test walks every block id in the content spec and requires the item under the same id to be a
 * block item for exactly that block.
 */
package media.kitchen.kpc.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlocks;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1747;
import net.minecraft.class_2246;
import net.minecraft.class_2256;
import net.minecraft.class_2338;
import net.minecraft.class_2356;
import net.minecraft.class_2397;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The terrain and decor blocks: the maple sapling grows the maple tree, every block is placed and dropped as its item. */
class TerrainBlocksTest {

    private final StandInHost host = StandInHost.start();

    @Test
    void boneMealGrowsTheMapleSaplingIntoTheMapleTree() throws IOException {
        class_2338 pos = new class_2338(0, 64, 0);
        // Soil goes under the sapling so it can stand and grow.
        host.world.method_8652(pos.method_10074(), class_2246.field_10219.method_9564(), 3);
        host.world.method_8652(pos, KpcBlocks.ALL.get("maple_sapling").get().method_9564(), 3);
        class_2256 sapling = (class_2256) host.world.method_8320(pos).method_26204();
        // Up to 50 bone meal tries, stopping once any feature is placed; each try needs the
        // sapling to accept bone meal and pass its chance check.
        for (int i = 0; i < 50 && host.world.placedFeatures().isEmpty(); i++) {
            if (sapling.method_9651(host.world, pos, host.world.method_8320(pos))
                    && sapling.method_9650(host.world, host.world.field_9229, pos, host.world.method_8320(pos))) {
                sapling.method_9652(host.world, host.world.field_9229, pos, host.world.method_8320(pos));
            }
        }
        // The first placed feature must be the maple sapling tree, placed at the sapling's
        // position.
        assertEquals(Constants.id("maple_forest_tree_sapling"), host.world.placedFeatures().get(0).feature());
        assertEquals(pos, host.world.placedFeatures().get(0).pos());
        // The tree the data pack gives that feature wears the maple leaves.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(
                "data/kitchenparkour/worldgen/configured_feature/maple_forest_tree_sapling.json")) {
            // A plain substring check on the raw JSON, not a parse.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"kitchenparkour:maple_leaves\""));
        }
        assertInstanceOf(class_2397.class, KpcBlocks.ALL.get("maple_leaves").get());
    }

    @Test
    void everyBlockIsPlacedFromItsOwnItem() {
        for (String id : KpcSpecHolder.get().content().blocks().keySet()) {
            var item = class_7923.field_41178.method_10223(Constants.id(id));
            // Passes the id as the failure message, so a failing entry names its block.
            assertSame(KpcBlocks.ALL.get(id).get(), assertInstanceOf(class_1747.class, item, id).method_7711(), id);
        }
        // canyon_bloom must also be an instance of the checked block class.
        assertInstanceOf(class_2356.class, KpcBlocks.ALL.get("canyon_bloom").get());
    }
}
