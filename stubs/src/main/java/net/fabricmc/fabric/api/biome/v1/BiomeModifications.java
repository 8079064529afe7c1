// Stand-in for the Fabric API's BiomeModifications, written from this mod's calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_6796;

/** Records the features and spawns added to the biomes a selector picks; the stand-in host reads them. */
public final class BiomeModifications {
    private static final List<AddedFeature> FEATURES = new ArrayList<>();
    private static final List<AddedSpawn> SPAWNS = new ArrayList<>();

    private BiomeModifications() {
    }

    public static void addFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step,
                                  class_5321<class_6796> placedFeature) {
        FEATURES.add(new AddedFeature(selector, step, placedFeature));
    }

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, class_1311 spawnGroup,
                                class_1299<?> entityType, int weight, int minGroupSize, int maxGroupSize) {
        SPAWNS.add(new AddedSpawn(selector, spawnGroup, entityType, weight, minGroupSize, maxGroupSize));
    }

    /** The features added so far, in order. */
    public static List<AddedFeature> features() {
        return Collections.unmodifiableList(FEATURES);
    }

    /** The spawns added so far, in order. */
    public static List<AddedSpawn> spawns() {
        return Collections.unmodifiableList(SPAWNS);
    }

    /** A placed feature added at a generation step to the selected biomes. */
    public record AddedFeature(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step,
                               class_5321<class_6796> placedFeature) {
    }

    /** A natural spawn added to the selected biomes. */
    public record AddedSpawn(Predicate<BiomeSelectionContext> selector, class_1311 spawnGroup,
                             class_1299<?> entityType, int weight, int minGroupSize, int maxGroupSize) {
    }
}
