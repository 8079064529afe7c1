// Stand-in for the Fabric API's BlockRenderLayerMap, written from this mod's calls.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2248;

/** Records the render layer each block is drawn in. */
public final class BlockRenderLayerMap {
    public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();

    private final Map<class_2248, class_1921> blocks = new LinkedHashMap<>();

    private BlockRenderLayerMap() {
    }

    public void putBlock(class_2248 block, class_1921 renderLayer) {
        blocks.put(block, renderLayer);
    }

    /** Stand-in only: the layer put for the block, or null. */
    public class_1921 get(class_2248 block) {
        return blocks.get(block);
    }
}
