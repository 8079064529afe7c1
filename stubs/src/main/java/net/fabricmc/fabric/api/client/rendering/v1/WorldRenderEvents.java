// Stand-in for the Fabric API's WorldRenderEvents, written from this mod's calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    private WorldRenderEvents() {
    }

    /** Fired each frame after the world's translucent pass is drawn. */
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT = EventFactory.createArrayBacked(
            AfterTranslucent.class,
            listeners -> context -> {
                for (AfterTranslucent listener : listeners) {
                    listener.afterTranslucent(context);
                }
            });

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
