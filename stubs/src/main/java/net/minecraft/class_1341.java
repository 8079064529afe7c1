// Stand-in for Minecraft's AnimalMateGoal (intermediary class_1341), written from this mod's calls.
package net.minecraft;

public class class_1341 extends class_1352 {
    public class_1341(class_1429 animal, double speed) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
