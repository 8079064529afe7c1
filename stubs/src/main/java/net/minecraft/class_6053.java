// Stand-in for Minecraft's GoatEntity (intermediary class_6053), written from this mod's calls.
package net.minecraft;

public class class_6053 extends class_1429 {
    public class_6053(class_1299<? extends class_6053> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 other) {
        return null;
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return false;
    }

    public void method_36284(boolean screaming) {
    }
}
