// Stand-in for Minecraft's LookAroundGoal (intermediary class_1376), written from this mod's calls.
package net.minecraft;

public class class_1376 extends class_1352 {
    public class_1376(class_1308 mob) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
