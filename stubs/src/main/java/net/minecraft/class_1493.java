// Stand-in for Minecraft's WolfEntity (intermediary class_1493), written from this mod's calls: the
// summoning blade spawns the type registered as minecraft:wolf.
package net.minecraft;

public class class_1493 extends class_1321 {
    public class_1493(class_1299<? extends class_1493> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public class_1924 method_48926() {
        return method_37908();
    }

    @Override
    public boolean method_6481(class_1799 stack) {
        return false;
    }

    @Override
    public class_1296 method_5613(class_3218 world, class_1296 other) {
        return null;
    }
}
