/*
 * Starts the host and a client once for the class, checks what the client start registered with
 * Fabric's rendering registries, then drives the mod's settings screen. The first test gathers the
 * model layers and the mod's entity types and builds a model or renderer for each, then checks
 * item tints, block render layers and the tide forge renderer. The second test changes the cast
 * style through the screen's option list and closes the screen with its last widget. It then reads
 * the saved JSON and reloads the prefs after clearing their private loaded flag. The prefs file on
 * disk is restored at the end in every case.
 */
package media.kitchen.kpc.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.client.KpcConfigScreen;
import media.kitchen.kpc.client.TideForgeRenderer;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.json.Json;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_2370;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_353;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5599;
import net.minecraft.class_5601;
import net.minecraft.class_5614;
import net.minecraft.class_5617;
import net.minecraft.class_7172;
import net.minecraft.class_759;
import net.minecraft.class_776;
import net.minecraft.class_7923;
import net.minecraft.class_898;
import net.minecraft.class_918;

import org.junit.jupiter.api.Test;

/** The client started as the host starts it: what it registers, and the settings screen saving a change. */
class KpcClientStartTest {

    static {
        // A static block runs once for the class, so both tests share one started host and client.
        StandInHost.start();
        StandInHost.startClient();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void clientStartRegistersRenderersModelsTintsAndLayers() {
        // Every model layer builds from its registered definition, geometry read from the shipped assets.
        List<class_5601> layers = new ArrayList<>();
        // registerAll is given a collector only to learn which layers exist, and 7 are expected.
        KpcModelLayers.registerAll((layer, definition) -> layers.add(layer));
        assertEquals(7, layers.size());
        for (class_5601 layer : layers) {
            // Each layer's definition comes from the Fabric registry and must build model data.
            assertNotNull(EntityModelLayerRegistry.get(layer).createModelData().method_32109(), layer.toString());
        }
        // Every entity type the mod registers has a renderer, and each builds with its model.
        class_5617.class_5618 ctx = new class_5617.class_5618(new class_898(), new class_918(), new class_776(),
                new class_759(), new class_5599());
        // Renderer context built from fresh renderer and manager instances, enough for each
        // factory to build.
        class_2370<class_1299<?>> types = (class_2370) class_7923.field_41177;
        int renderers = 0;
        for (class_2960 id : types.ids()) {
            // Only ids in the mod's namespace are checked, and their count of 15 matches the
            // entity types KpcStartTest counts.
            if (!id.method_12836().equals(Constants.MOD_ID)) continue;
            class_5617 factory = EntityRendererRegistry.get(types.method_10223(id));
            assertNotNull(factory, id.toString());
            assertNotNull(factory.method_32166(ctx), id.toString());
            renderers++;
        }
        assertEquals(15, renderers);
        // Staff, blade and relic tints.
        for (String item : List.of("ancestor_staff", "sentinel_blade", "ancestor_relic")) {
            assertNotNull(ColorProviderRegistry.ITEM.get(KpcItems.get(item)), item);
        }
        // Flora and saplings draw cutout, heartwood and leaves cutout-mipped.
        List<String> cutout = new ArrayList<>(KpcSpecHolder.get().livingWorld().flora().species().keySet());
        // The cutout list is every flora species key from the spec plus these two blocks.
        cutout.addAll(List.of("maple_sapling", "canyon_bloom"));
        for (String block : cutout) {
            assertEquals(class_1921.method_23581(), BlockRenderLayerMap.INSTANCE.get(KpcBlocks.ALL.get(block).get()), block);
        }
        for (String block : List.of("living_heartwood", "maple_leaves")) {
            assertEquals(class_1921.method_23579(), BlockRenderLayerMap.INSTANCE.get(KpcBlocks.ALL.get(block).get()), block);
        }
        class_5614<?> forge = BlockEntityRendererRegistry.get(KpcBlockEntities.TIDE_FORGE.get());
        // The block entity factory must build a TideForgeRenderer from a bare context.
        assertInstanceOf(TideForgeRenderer.class, forge.method_32144(new class_5614.class_5615()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void configScreenSavesAChangeOnCloseAndTheFileReadsBack() throws Exception {
        Path file = Services.PLATFORM.configDir().resolve("kitchenparkour-prefs.json");
        // The file's bytes are kept, or null when it is absent, so the finally block can restore
        // or delete it.
        byte[] before = Files.exists(file) ? Files.readAllBytes(file) : null;
        KpcPrefs.CastStyle style = KpcPrefs.castStyle;
        // Whichever of the two styles is not current is picked, so setting it is always a change.
        KpcPrefs.CastStyle changed = style == KpcPrefs.CastStyle.WINDUP ? KpcPrefs.CastStyle.INSTANT
                : KpcPrefs.CastStyle.WINDUP;
        try {
            class_437 screen = StandInHost.openConfigScreen();
            assertInstanceOf(KpcConfigScreen.class, screen);
            // The first child that is an option list is used, and the option is found by its
            // toString prefix.
            class_353 list = (class_353) screen.method_25396().stream()
                    .filter(c -> c instanceof class_353).findFirst().orElseThrow();
            class_7172<KpcPrefs.CastStyle> option = (class_7172<KpcPrefs.CastStyle>) list.options().stream()
                    .filter(o -> o.toString().startsWith("kpc.options.cast_style:")).findFirst().orElseThrow();
            option.method_41748(changed);
            // Setting the option updates KpcPrefs at once, before anything is saved.
            assertEquals(changed, KpcPrefs.castStyle);

            // Done closes the screen, and closing saves.
            ((class_4185) screen.method_25396().get(screen.method_25396().size() - 1)).method_25306();
            assertNull(class_310.method_1551().field_1755);
            assertEquals(changed.name().toLowerCase(Locale.ROOT),
                    Json.parse(Files.readString(file)).get("bending").get("cast_style").asString(null));

            // A restart reads the saved value back from the file.
            KpcPrefs.castStyle = style;
            Field loaded = KpcPrefs.class.getDeclaredField("loaded");
            loaded.setAccessible(true);
            loaded.setBoolean(null, false);
            KpcPrefs.load();
            assertEquals(changed, KpcPrefs.castStyle);
        } finally {
            // The style and the file are restored even when an assert fails, so later runs start
            // from the same prefs.
            KpcPrefs.castStyle = style;
            if (before != null) {
                Files.write(file, before);
            } else {
                Files.deleteIfExists(file);
            }
        }
    }
}
