// Stand-in for Minecraft's FlyGoal (intermediary class_1395), written from this mod's calls.
package net.minecraft;

public class class_1395 extends class_1352 {
    public class_1395(class_1314 mob, double speed) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
