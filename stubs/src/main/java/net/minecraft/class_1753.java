// Stand-in for Minecraft's BowItem (intermediary class_1753), written from this mod's calls.
package net.minecraft;

import java.util.List;

public class class_1753 extends class_1792 {
    public class_1753(class_1792.class_1793 settings) {
        super(settings);
    }

    /** Shooting the projectiles does nothing in the stand-in. */
    protected void method_57393(class_3218 world, class_1309 shooter, class_1268 hand, class_1799 weapon,
            List<class_1799> projectiles, float speed, float divergence, boolean critical, class_1309 target) {
    }
}
