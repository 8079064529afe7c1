// Stand-in for Minecraft's BowItem (intermediary class_1753), written from this mod's calls.
package net.minecraft;

import java.util.List;

public class class_1753 extends class_1792 {
    public class_1753(class_1792.class_1793 settings) {
        super(settings);
    }

    /** use: the player starts drawing the bow (the stand-in looks for no arrows). */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        user.method_6019(hand);
        return class_1271.method_22428(user.method_5998(hand));
    }

    /** getMaxUseTime: a bow can be held drawn for an hour of ticks. */
    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 72000;
    }

    /**
     * onStoppedUsing: the pull grows with the ticks drawn, full after 20; a pull under 0.1 shoots
     * nothing, else a server shoots at three times the pull, critical at full pull. The stand-in
     * looks for no arrows, so the shot carries none.
     */
    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        float drawn = (method_7881(stack, user) - remainingUseTicks) / 20.0f;
        float pull = Math.min(1.0f, (drawn * drawn + drawn * 2.0f) / 3.0f);
        if (pull >= 0.1f && world instanceof class_3218 server) {
            method_57393(server, user, user.method_6058(), stack, List.of(), pull * 3.0f, 1.0f, pull == 1.0f, null);
        }
    }

    /** One release of the bow: what it shot, and how fast. */
    public record Shot(class_1309 shooter, List<class_1799> projectiles, float speed, float divergence, boolean critical) {
    }

    private final java.util.List<Shot> shots = new java.util.ArrayList<>();

    /** Shooting the projectiles: the stand-in flies no arrows, it keeps the shot. */
    protected void method_57393(class_3218 world, class_1309 shooter, class_1268 hand, class_1799 weapon,
            List<class_1799> projectiles, float speed, float divergence, boolean critical, class_1309 target) {
        shots.add(new Shot(shooter, List.copyOf(projectiles), speed, divergence, critical));
    }

    /** The shots this bow fired, in order (for the host's report). */
    public List<Shot> shots() {
        return java.util.Collections.unmodifiableList(shots);
    }
}
