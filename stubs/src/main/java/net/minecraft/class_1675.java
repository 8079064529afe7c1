// Stand-in for Minecraft's ProjectileUtil (intermediary class_1675), written from this mod's calls.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public class class_1675 {
    /** The nearest entity in the box, other than the given one, whose grown box the segment meets; or null. */
    public static class_3966 method_37226(class_1937 world, class_1297 entity, class_243 min, class_243 max, class_238 box,
            Predicate<class_1297> predicate, float margin) {
        class_3966 best = null;
        double bestSq = Double.MAX_VALUE;
        for (class_1297 e : world.method_8333(entity, box, predicate)) {
            Optional<class_243> at = e.method_5829().method_1014(margin).method_992(min, max);
            if (at.isPresent() && at.get().method_1025(min) < bestSq) {
                bestSq = at.get().method_1025(min);
                best = new class_3966(e, at.get());
            }
        }
        return best;
    }
}
