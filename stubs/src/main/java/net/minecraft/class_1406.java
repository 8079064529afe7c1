// Stand-in for Minecraft's AttackWithOwnerGoal (intermediary class_1406), written from this mod's calls.
package net.minecraft;

public class class_1406 extends class_1352 {
    public class_1406(class_1321 tameable) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
