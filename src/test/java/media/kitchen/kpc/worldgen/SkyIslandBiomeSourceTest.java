/*
 * Checks SkyIslandBiomeSource wrapped around a base source that answers plains everywhere,
 * comparing its picks with RegionRules and SkySites computed from the same world key. One fixed
 * noise sampler both derives that key and is passed to every lookup, so expected and actual values
 * come from the same inputs. source() builds a fresh registry from the ids that the spec's regions
 * and caves name, minus any a test leaves out. sweep() walks a grid of columns against an expected
 * function. The island test hunts for sites along one row of cells.
 */
package media.kitchen.kpc.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.MapCodec;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.kpc.world.RegionRules;
import media.kitchen.rules.spec.BiomesSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2370;
import net.minecraft.class_2960;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** The sky-islands biome source over a plains-only base, sampled on a grid of columns far apart. */
class SkyIslandBiomeSourceTest {

    private static final String PLAINS = "minecraft:plains";
    private static final String LUSH = "minecraft:lush_caves";

    static {
        // A static initializer runs once when the class loads, before any instance's fields are
        // initialized, so StandInHost.start() comes before KpcSpecHolder.get() and the registry
        // work below.
        StandInHost.start();
    }

    private final BiomesSpec spec = KpcSpecHolder.get().biomes();
    /** A climate that is humid and deep everywhere, so a cave region re-rolls to lush caves. */
    private final class_6544.class_6552 sampler =
            new class_6544.class_6552(new class_6544.class_6553(0L, 5000L, 0L, 0L, 5000L, 0L));
    /**
     * Derived from the same sampler that sweep passes to every lookup, so RegionRules, SkySites
     * and the source all see one key.
     */
    private final long key = SkySites.worldKey(sampler);

    /** The source over a plains base, with every biome the data names in the registry but those left out. */
    private SkyIslandBiomeSource source(Set<String> leftOut) {
        // The LinkedHashSet drops duplicates, so an id named by several region kinds is registered
        // only once.
        Set<String> ids = new LinkedHashSet<>(Set.of(PLAINS, "kitchenparkour:skyward_meadow", "kitchenparkour:skyward_crag"));
        spec.regions().kinds().forEach(k -> ids.addAll(k.remap().values()));
        spec.caves().kinds().forEach(k -> ids.add(k.id()));
        // Ids are removed before registration, which is how a test builds a registry that lacks a
        // biome. PLAINS must never be left out, or the orElseThrow below fails.
        ids.removeAll(leftOut);
        class_2370<class_1959> biomes = new class_2370<>(class_7924.field_41236);
        ids.forEach(id -> biomes.add(class_2960.method_60654(id), new class_1959(0.5F)));
        class_6880<class_1959> plains = biomes.method_55841(class_2960.method_60654(PLAINS)).orElseThrow();
        class_1966 base = new class_1966() {
            @Override
            protected MapCodec<? extends class_1966> method_28442() {
                return null;
            }

            @Override
            protected Stream<class_6880<class_1959>> method_49494() {
                // The base offers only plains and returns it at every point, so any other id in a
                // result comes from the wrapper.
                return Stream.of(plains);
            }

            @Override
            public class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise) {
                return plains;
            }
        };
        return new SkyIslandBiomeSource(base, biomes);
    }

    private static String id(class_6880<class_1959> biome) {
        return biome.method_40230().orElseThrow().method_29177().toString();
    }

    /** Samples columns 1000 blocks apart at y 0; checks each against the expected id; returns the ids seen. */
    private Set<String> sweep(SkyIslandBiomeSource source, Function<int[], String> expected) {
        Set<String> seen = new HashSet<>();
        // Coordinates are in quarter-block units: 250 quarts are 1000 blocks, and expected gets qx
        // * 4. For example, qx = -5000 is block x -20000. Each axis has 41 values, so 1681 columns
        // are checked.
        for (int qx = -5000; qx <= 5000; qx += 250) for (int qz = -5000; qz <= 5000; qz += 250) {
            class_6880<class_1959> got = source.method_38109(qx, 0, qz, sampler);
            assertEquals(expected.apply(new int[] {qx * 4, qz * 4}), id(got), qx + "," + qz);
            // Every pick must also be in the set the source reports.
            assertTrue(source.method_28443().contains(got));
            seen.add(id(got));
        }
        return seen;
    }

    private String remapped(int[] xz) {
        // remap may give null where no region changes the pick; the fallback is PLAINS, the base's
        // answer.
        return Optional.ofNullable(RegionRules.remap(spec.regions(), key, xz[0], xz[1], PLAINS)).orElse(PLAINS);
    }

    @Test
    void columnsTakeTheirRegionsBiomeOrReRollToACave() {
        // A cave region wins over the region's remap; with the humid, deep sampler its answer is
        // lush caves.
        Set<String> seen = sweep(source(Set.of()),
                xz -> RegionRules.inCaveRegion(spec.caves(), key, xz[0], xz[1]) ? LUSH : remapped(xz));
        assertTrue(seen.containsAll(Set.of(PLAINS, "minecraft:snowy_plains", "minecraft:meadow", "minecraft:savanna", LUSH)),
                seen.toString());
    }

    @Test
    void biomesTheRegistryLacksAreSkipped() {
        // No snowy plains and no lush caves: frostlands keep the base pick and caves fall through.
        Set<String> seen = sweep(source(Set.of("minecraft:snowy_plains", LUSH)),
                xz -> remapped(xz).equals("minecraft:snowy_plains") ? PLAINS : remapped(xz));
        assertTrue(seen.containsAll(Set.of(PLAINS, "minecraft:meadow", "minecraft:savanna")), seen.toString());
    }

    @Test
    void islandVolumesTakeTheSkywardBiomeOfTheirKindDownToTheirFloor() {
        SkyIslandBiomeSource source = source(Set.of());
        Set<String> kinds = new HashSet<>();
        // The loop has no upper bound; it ends only once sites of two different kinds have turned
        // up along cell row z 0. Empty cells are skipped.
        for (int cx = 0; kinds.size() < 2; cx++) {
            Optional<GravityRules.IslandSite> found = SkySites.siteOfCell(key, cx, 0);
            if (found.isEmpty()) continue;
            GravityRules.IslandSite site = found.get();
            kinds.add(site.kind());
            // Shifting right by 2 turns block coordinates into quarter units, for example 130 >> 2
            // = 32. The arithmetic shift floors negatives: -5 >> 2 = -2.
            int qx = site.centerX() >> 2, qz = site.centerZ() >> 2;
            assertEquals("kitchenparkour:skyward_" + site.kind(), id(source.method_38109(qx, site.centerY() >> 2, qz, sampler)));
            // The probe is 8 blocks, two quarter cells, under the island's biome floor. For
            // example, centerY 200 with a floor of 40 gives (200 - 40 - 8) >> 2 = 38.
            int below = (site.centerY() - SkySites.island().biomeFloorBelow() - 8) >> 2;
            assertNotEquals("kitchenparkour:skyward_" + site.kind(), id(source.method_38109(qx, below, qz, sampler)));
        }
    }
}
