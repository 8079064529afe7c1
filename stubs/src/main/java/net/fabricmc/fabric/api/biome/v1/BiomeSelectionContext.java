// Stand-in for the Fabric API's BiomeSelectionContext, written from this mod's calls.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_1959;
import net.minecraft.class_6862;

/** What a biome selector is asked about: one biome. */
public interface BiomeSelectionContext {
    /** True if the biome is in the tag. */
    boolean hasTag(class_6862<class_1959> tag);
}
