// Stand-in for Minecraft's EntityModelLoader (intermediary class_5599), written from this mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

/**
 * The loaded model definitions by layer: the game's own layers this mod names, and the layers
 * registered through the Fabric API, each built the first time it is asked for.
 */
public class class_5599 {
    private final Map<class_5601, class_5607> models = new HashMap<>();

    public class_5599() {
        models.put(class_5602.field_27579, class_5607.method_32110(class_572.method_32011(new class_5605(0.5f), 0f), 64, 32));
        models.put(class_5602.field_27580, class_5607.method_32110(class_572.method_32011(new class_5605(1.0f), 0f), 64, 32));
    }

    /** getModelPart(layer): a fresh part tree; throws for a layer nobody registered. */
    public class_630 method_32072(class_5601 layer) {
        class_5607 data = models.get(layer);
        if (data == null) {
            EntityModelLayerRegistry.TexturedModelDataProvider provider = EntityModelLayerRegistry.get(layer);
            if (provider == null) throw new IllegalArgumentException("No model for layer " + layer);
            data = provider.createModelData();
            models.put(layer, data);
        }
        return data.method_32109();
    }
}
