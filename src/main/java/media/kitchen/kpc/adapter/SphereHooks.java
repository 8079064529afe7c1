package media.kitchen.kpc.adapter;

import media.kitchen.kpc.client.SphereWalk;
import media.kitchen.kpc.world.GravityWorld;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

/** Walker checks the no-physics hooks share, kept in one place so client and server decide alike. */
public final class SphereHooks {

    private SphereHooks() {}

    /**
     * Whether {@code player} walks the sphere without vanilla physics: on the client, when it is the
     * local walker; on the server, when it stands at a walkable planet and is neither spectating nor
     * flying.
     */
    public static boolean noPhysics(class_1657 player) {
        // On the client only the local-walker check applies; the server conditions below are not
        // consulted there.
        if (player.method_37908().field_9236) return SphereWalk.isLocalWalker(player);
        // On the server, only a server player can qualify. Anything else returns false.
        return player instanceof class_3222 sp
                && GravityWorld.walkablePlanetAt(sp.method_37908(), sp.method_19538()) != null
                && !sp.method_7325()
                && !sp.method_31549().field_7479;
    }

    /** Whether {@code e} is the local client's walker. */
    public static boolean localWalker(class_1297 e) {
        // Always false on the server side, whatever e is.
        return e.method_37908().field_9236
                && e instanceof class_1657
                && SphereWalk.isLocalWalker(e);
    }
}
