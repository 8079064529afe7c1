// Stand-in for Minecraft's MeleeAttackGoal (intermediary class_1366), written from this mod's calls.
package net.minecraft;

public class class_1366 extends class_1352 {
    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
