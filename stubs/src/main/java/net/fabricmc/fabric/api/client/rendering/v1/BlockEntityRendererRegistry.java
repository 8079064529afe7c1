// Stand-in for the Fabric API's BlockEntityRendererRegistry, written from this mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_5614;

/** Records the renderer factory registered for each block entity type. */
public final class BlockEntityRendererRegistry {
    private BlockEntityRendererRegistry() {
    }

    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new LinkedHashMap<>();

    public static <E extends class_2586> void register(class_2591<E> blockEntityType,
            class_5614<? super E> factory) {
        FACTORIES.put(blockEntityType, factory);
    }

    /** Stand-in only: the factory registered for the type, or null. */
    public static class_5614<?> get(class_2591<?> blockEntityType) {
        return FACTORIES.get(blockEntityType);
    }
}
