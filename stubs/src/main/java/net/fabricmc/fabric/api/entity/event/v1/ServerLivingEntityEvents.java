// Stand-in for the Fabric API's ServerLivingEntityEvents, written from this mod's calls.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {
    }

    /** Damage goes ahead only if every listener allows it. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class,
            listeners -> (entity, source, amount) -> {
                for (AllowDamage listener : listeners) {
                    if (!listener.allowDamage(entity, source, amount)) {
                        return false;
                    }
                }
                return true;
            });

    /** Asked before a living entity takes damage; false cancels the damage. */
    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }
}
