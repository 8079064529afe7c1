// Stand-in for the Fabric API's ServerWorldEvents, written from this mod's calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerWorldEvents {
    private ServerWorldEvents() {
    }

    public static final Event<Unload> UNLOAD = EventFactory.createArrayBacked(Unload.class,
            listeners -> (server, world) -> {
                for (Unload listener : listeners) {
                    listener.onWorldUnload(server, world);
                }
            });

    /** Called when a world is unloaded from the server. */
    @FunctionalInterface
    public interface Unload {
        void onWorldUnload(MinecraftServer server, class_3218 world);
    }
}
