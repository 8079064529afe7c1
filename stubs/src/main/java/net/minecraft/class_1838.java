// Stand-in for Minecraft's ItemUsageContext (intermediary class_1838), written from this mod's needs:
// the host hands it to an item used on a block.
package net.minecraft;

/** An item used on a block: who used it, with which hand, and where the click hit. */
public class class_1838 {
    private final class_1657 player;

    private final class_1268 hand;

    private final class_3965 hit;

    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
    }

    /** getWorld. */
    public class_1937 method_8045() {
        return player.method_37908();
    }

    /** getBlockPos: the block clicked. */
    public class_2338 method_8037() {
        return hit.method_17777();
    }

    /** getSide: the side of the block clicked. */
    public class_2350 method_8038() {
        return hit.method_17780();
    }

    /** getStack: the stack in the hand used. */
    public class_1799 method_8041() {
        return player.method_5998(hand);
    }

    /** getPlayer. */
    public class_1657 method_8036() {
        return player;
    }
}
