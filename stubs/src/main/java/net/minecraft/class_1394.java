// Stand-in for Minecraft's WanderAroundFarGoal (intermediary class_1394), written from this mod's calls.
package net.minecraft;

public class class_1394 extends class_1352 {
    public class_1394(class_1314 mob, double speed) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
