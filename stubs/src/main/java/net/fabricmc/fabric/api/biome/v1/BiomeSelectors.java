// Stand-in for the Fabric API's BiomeSelectors, written from this mod's calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.class_1959;
import net.minecraft.class_6862;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    /** Selects the biomes in the tag. */
    public static Predicate<BiomeSelectionContext> tag(class_6862<class_1959> tag) {
        return context -> context.hasTag(tag);
    }
}
