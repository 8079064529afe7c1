// Stand-in for Minecraft's SwimGoal (intermediary class_1347), written from this mod's calls.
package net.minecraft;

public class class_1347 extends class_1352 {
    public class_1347(class_1308 mob) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
