// Stand-in for the Fabric API's LivingEntityFeatureRendererRegistrationCallback, written from this mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_583;
import net.minecraft.class_922;

/** Fired for each living-entity renderer as it is built, so mods can add feature layers to it. */
@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = EventFactory.createArrayBacked(
            LivingEntityFeatureRendererRegistrationCallback.class,
            listeners -> (entityType, entityRenderer, registrationHelper, context) -> {
                for (LivingEntityFeatureRendererRegistrationCallback listener : listeners) {
                    listener.registerRenderers(entityType, entityRenderer, registrationHelper, context);
                }
            });

    void registerRenderers(class_1299<? extends class_1309> entityType, class_922<?, ?> entityRenderer,
            RegistrationHelper registrationHelper, class_5617.class_5618 context);

    /** Adds a feature layer to the renderer being built. */
    @FunctionalInterface
    interface RegistrationHelper {
        <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> featureRenderer);
    }
}
