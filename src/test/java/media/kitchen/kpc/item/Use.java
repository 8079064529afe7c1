package media.kitchen.kpc.item;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * A right-click held as the game holds it: the item's use, then one use tick per server tick with
 * the use time counting down, then its finish when the time runs out, or its release.
 */
final class Use {

    private final StandInHost host;
    private final class_3222 player;
    private final class_1799 stack;
    private final class_1792 item;
    final class_1269 result;
    private int left;

    private Use(StandInHost host, class_3222 player) {
        this.host = host;
        this.player = player;
        this.stack = player.method_6047();
        this.item = stack.method_7909();
        class_1271<class_1799> r = item.method_7836(host.world, player, class_1268.field_5808);
        this.result = r.method_5467();
        this.left = player.method_6115() ? item.method_7881(stack, player) : 0;
    }

    /** Right-click with the main hand. */
    static Use start(StandInHost host, class_3222 player) {
        return new Use(host, player);
    }

    /** Keeps the button down for the ticks, or until the use ends. */
    Use hold(int ticks) {
        for (int i = 0; i < ticks && player.method_6115(); i++) {
            item.method_7852(host.world, player, stack, left);
            host.tick(1);
            if (player.method_6115() && --left == 0) {
                item.method_7861(stack, host.world, player);
                player.method_6021();
            }
        }
        return this;
    }

    /** Holds until the use time runs out. */
    Use finish() {
        return hold(Integer.MAX_VALUE);
    }

    /** Lets the button go. */
    void release() {
        if (!player.method_6115()) return;
        item.method_7840(stack, host.world, player, left);
        player.method_6021();
    }
}
