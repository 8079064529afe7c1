// Stand-in for the Fabric API's EntityRendererRegistry, written from this mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

/** Records the renderer factory registered for each entity type. */
public final class EntityRendererRegistry {
    private EntityRendererRegistry() {
    }

    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    public static <E extends class_1297> void register(class_1299<? extends E> entityType,
            class_5617<E> factory) {
        FACTORIES.put(entityType, factory);
    }

    /** Stand-in only: the factory registered for the type, or null. */
    public static class_5617<?> get(class_1299<?> entityType) {
        return FACTORIES.get(entityType);
    }
}
