// Stand-in for Minecraft's FollowOwnerGoal (intermediary class_1350), written from this mod's calls.
package net.minecraft;

public class class_1350 extends class_1352 {
    public class_1350(class_1321 tameable, double speed, float minDistance, float maxDistance) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
