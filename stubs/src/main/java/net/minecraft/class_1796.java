// Stand-in for Minecraft's ItemCooldownManager (intermediary class_1796), written from this mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    /** Ticks left per item; an item without an entry is ready. */
    private final Map<class_1792, Integer> cooldowns = new HashMap<>();

    public boolean method_7904(class_1792 item) {
        return cooldowns.getOrDefault(item, 0) > 0;
    }

    public void method_7906(class_1792 item, int duration) {
        cooldowns.put(item, duration);
    }

    /** One tick passes: every cooldown counts down, and ended ones are dropped. */
    public void method_7903() {
        cooldowns.replaceAll((item, left) -> left - 1);
        cooldowns.values().removeIf(left -> left <= 0);
    }
}
