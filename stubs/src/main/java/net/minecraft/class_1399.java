// Stand-in for Minecraft's RevengeGoal (intermediary class_1399), written from this mod's calls.
package net.minecraft;

public class class_1399 extends class_1352 {
    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
    }

    @Override
    public boolean method_6264() {
        return false;
    }

    public class_1399 method_6318(Class<?>... noHelpTypes) {
        return this;
    }
}
