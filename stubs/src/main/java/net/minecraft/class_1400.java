// Stand-in for Minecraft's ActiveTargetGoal (intermediary class_1400), written from this mod's calls.
package net.minecraft;

import java.util.function.Predicate;

public class class_1400<T extends class_1309> extends class_1352 {
    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
    }

    public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility,
            boolean checkCanNavigate, Predicate<class_1309> targetPredicate) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
