// Stand-in for Minecraft's SitGoal (intermediary class_1386), written from this mod's calls.
package net.minecraft;

public class class_1386 extends class_1352 {
    public class_1386(class_1321 tameable) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
