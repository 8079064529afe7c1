package media.kitchen.kpc.item;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** A right-click held as the game holds it: the item's use, then server ticks while it lasts, or its release. */
final class Use {

    private final StandInHost host;
    private final class_3222 player;
    final class_1269 result;

    private Use(StandInHost host, class_3222 player) {
        this.host = host;
        this.player = player;
        class_1271<class_1799> r = player.method_6047().method_7909().method_7836(host.world, player, class_1268.field_5808);
        this.result = r.method_5467();
    }

    /** Right-click with the main hand. */
    static Use start(StandInHost host, class_3222 player) {
        return new Use(host, player);
    }

    /** Keeps the button down for the ticks, or until the use ends. */
    Use hold(int ticks) {
        for (int i = 0; i < ticks && player.method_6115(); i++) host.tick(1);
        return this;
    }

    /** Holds until the use time runs out. */
    Use finish() {
        return hold(Integer.MAX_VALUE);
    }

    /** Lets the button go. */
    void release() {
        player.method_6075();
    }
}
