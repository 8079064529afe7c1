// Stand-in for the Fabric API's EntityModelLayerRegistry, written from this mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_5601;
import net.minecraft.class_5607;

/** Records the model data provider registered for each model layer. */
public final class EntityModelLayerRegistry {
    private EntityModelLayerRegistry() {
    }

    private static final Map<class_5601, TexturedModelDataProvider> PROVIDERS = new LinkedHashMap<>();

    public static void registerModelLayer(class_5601 modelLayer, TexturedModelDataProvider provider) {
        PROVIDERS.put(modelLayer, provider);
    }

    /** Stand-in only: the provider registered for the layer, or null. */
    public static TexturedModelDataProvider get(class_5601 modelLayer) {
        return PROVIDERS.get(modelLayer);
    }

    /** Builds a layer's model data when the models are loaded. */
    @FunctionalInterface
    public interface TexturedModelDataProvider {
        class_5607 createModelData();
    }
}
