package media.kitchen.kpc.client;

import net.minecraft.class_1297;
import net.minecraft.class_310;

/**
 * Client-only local player accessor, kept separate so shared code does not reference the
 * client class directly.
 */
public final class LocalPlayerAccess {
    private LocalPlayerAccess() {}

    /**
     * Reads the client instance on every call, so it never returns a player cached earlier.
     */
    public static class_1297 localPlayer() {
        return class_310.method_1551().field_1724;
    }
}
