// Stand-in for the Fabric API's ColorProviderRegistry, written from this mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1935;
import net.minecraft.class_326;

/** Records the colour provider registered for each object. */
public final class ColorProviderRegistry<T, P> {
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>();

    private final Map<T, P> providers = new LinkedHashMap<>();

    private ColorProviderRegistry() {
    }

    @SafeVarargs
    public final void register(P provider, T... objects) {
        for (T object : objects) {
            providers.put(object, provider);
        }
    }

    /** The provider registered for the object, or null. */
    public P get(T object) {
        return providers.get(object);
    }
}
