// Stand-in for the Fabric API's ServerTickEvents, written from this mod's calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {
    }

    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class,
            listeners -> server -> {
                for (EndTick listener : listeners) {
                    listener.onEndTick(server);
                }
            });

    public static final Event<EndWorldTick> END_WORLD_TICK = EventFactory.createArrayBacked(EndWorldTick.class,
            listeners -> world -> {
                for (EndWorldTick listener : listeners) {
                    listener.onEndTick(world);
                }
            });

    /** Called at the end of each server tick. */
    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    /** Called at the end of each world's tick. */
    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
