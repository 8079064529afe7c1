// Stand-in for Minecraft's ServerPlayerInteractionManager (intermediary class_3225), written from this mod's calls.
package net.minecraft;

/** A server player's game mode side: whether the player plays by survival rules. */
public class class_3225 {
    private final class_3222 player;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    /** isSurvivalLike: neither creative nor spectator. */
    public boolean method_14267() {
        return !player.method_7337() && !player.method_7325();
    }
}
