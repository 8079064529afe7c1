/*
 * Checks the common start of the mod: every registry holds what the spec names under the mod's
 * namespace, a joined player ticks with the server systems on, and player data survives the
 * attachment round trip. paths filters a registry's ids to the mod's namespace and returns their
 * path parts. The tests compare those sets with spec keys or fixed counts.
 */
package media.kitchen.kpc.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.data.KpcPlayerData;
import media.kitchen.kpc.item.AncestorRelicItem;
import media.kitchen.kpc.item.AncestorStaffItem;
import media.kitchen.kpc.item.AreaPickItem;
import media.kitchen.kpc.item.FireBowItem;
import media.kitchen.kpc.item.GripperItem;
import media.kitchen.kpc.item.KpcArmorItem;
import media.kitchen.kpc.item.QuestItem;
import media.kitchen.kpc.item.SentinelBladeItem;
import media.kitchen.kpc.item.SpawnBladeItem;
import media.kitchen.kpc.item.TokenItem;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.spec.ContentSpec;
import media.kitchen.rules.spec.KpcSpec;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1826;
import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The mod started as the host starts it: what it registers, a joined player's ticks, the saved data. */
class KpcStartTest {

    private final StandInHost host = StandInHost.start();
    private final KpcSpec spec = KpcSpecHolder.get();

    private static Set<String> paths(class_2378<?> registry) {
        // The cast to class_2370 is what exposes ids(), so paths only works on registries of that
        // kind.
        return ((class_2370<?>) registry).ids().stream()
                .filter(id -> id.method_12836().equals(Constants.MOD_ID))
                .map(id -> id.method_12832()).collect(Collectors.toSet());
    }

    @Test
    void startRegistersEverythingTheSpecNames() {
        ContentSpec content = spec.content();
        // containsAll allows the registries to hold more than the spec names.
        assertTrue(paths(class_7923.field_41175).containsAll(content.blocks().keySet()));
        assertTrue(paths(class_7923.field_41178).containsAll(content.items().keySet()));
        for (String id : content.blocks().keySet()) {
            // The registered block must be the same object as the one the KpcBlocks holder gives.
            assertEquals(KpcBlocks.ALL.get(id).get(), class_7923.field_41175.method_10223(Constants.id(id)));
        }
        // The map links each spec item kind to the class its items must be, and bending kinds are
        // checked by name instead.
        Map<String, Class<?>> byKind = Map.ofEntries(Map.entry("quest", QuestItem.class),
                Map.entry("gripper", GripperItem.class), Map.entry("token", TokenItem.class),
                Map.entry("armor", KpcArmorItem.class), Map.entry("area_pick", AreaPickItem.class),
                Map.entry("ancestor_staff", AncestorStaffItem.class), Map.entry("sentinel_blade", SentinelBladeItem.class),
                Map.entry("spawn_blade", SpawnBladeItem.class), Map.entry("fire_bow", FireBowItem.class),
                Map.entry("relic", AncestorRelicItem.class), Map.entry("spawn_egg", class_1826.class),
                Map.entry("plain", class_1792.class));
        for (ContentSpec.Item it : content.items().values()) {
            class_1792 item = class_7923.field_41178.method_10223(Constants.id(it.id()));
            assertEquals(KpcItems.get(it.id()), item);
            if (it.kind().equals("bending")) {
                // A bending item's class name, lowercased, must start with its ref without
                // underscores: a ref fire_bend needs a name like FireBendItem.
                assertTrue(item.getClass().getSimpleName().toLowerCase().startsWith(it.ref().replace("_", "")), it.id());
            } else {
                assertInstanceOf(byKind.get(it.kind()), item, it.id());
            }
        }
        // Fixed counts: 15 entity types, and class_5132.forType must give a value for each of the
        // six listed.
        assertEquals(15, paths(class_7923.field_41177).size());
        for (var type : List.of(KpcEntities.FIRE_BOW_SHOOTER, KpcEntities.DRAKE, KpcEntities.LAUSCHER,
                KpcEntities.WENDIGO, KpcEntities.ANCESTOR, KpcEntities.DONAR)) {
            assertNotNull(class_5132.forType((class_1299) type.get()));
        }
        assertEquals(7, paths(class_7923.field_41181).size());
        assertEquals(content.sounds().keySet(), paths(class_7923.field_41172));
        assertEquals(10, paths(class_7923.field_49658).size());
        assertEquals(content.tabs().keySet(), paths(class_7923.field_44687));
        // Sounds and tabs must match the spec keys exactly, while the other registries are checked
        // by count or by a fixed name set.
        assertEquals(Set.of("living_tree", "flora_patch"), paths(class_7923.field_41144));
        // One feature per ore, tree placement and flora species; one spawn per species with a spawn.
        Set<String> added = BiomeModifications.features().stream()
                .map(f -> f.placedFeature().method_29177().method_12832()).collect(Collectors.toSet());
        assertTrue(added.containsAll(spec.worldgen().ores().stream().map(o -> o.id()).toList()));
        // The total is an exact equality, so no feature beyond ores, tree worldgen and flora
        // species was added.
        assertEquals(spec.worldgen().ores().size() + spec.livingWorld().trees().worldgen().size()
                + spec.livingWorld().flora().species().size(), BiomeModifications.features().size());
        assertEquals(4, BiomeModifications.spawns().size());
    }

    @Test
    void joinedPlayerTicksWithEveryServerSystemOn() {
        class_3222 player = host.player;
        // The body temperature is read before ticking so the change after 400 ticks shows the
        // climate system ran.
        double before = Services.PLATFORM.playerData(player).bodyC();
        host.tick(400);
        // 400 ticks leave world time at 400, so the host starts its clock at 0.
        assertEquals(400, host.world.method_8510());
        assertTrue(player.method_5805());
        // The climate system ran: the body temperature moved from its start value.
        assertNotEquals(before, Services.PLATFORM.playerData(player).bodyC());
    }

    @Test
    void playerDataRoundTripsThroughTheAttachment() {
        KpcPlayerData data = Services.PLATFORM.playerData(host.player);
        data.setTokens(Map.of("almighty", 3));
        // Only counter 2 is set, and counter 0 must read back as 0 after the load.
        data.armorCounter(2).counter = 17;
        data.setBodyC(31.5);
        class_2487 saved = new class_2487();
        // All attachments go into one tag, which is read into a newly joined player that starts
        // with its own default data.
        host.player.fabric_writeAttachmentsToNbt(saved);

        class_3222 next = host.join();
        next.fabric_readAttachmentsFromNbt(saved);
        KpcPlayerData read = Services.PLATFORM.playerData(next);
        assertEquals(Map.of("almighty", 3), read.tokens());
        assertEquals(17, read.armorCounter(2).counter);
        assertEquals(0, read.armorCounter(0).counter);
        assertEquals(31.5, read.bodyC());
    }
}
