// Stand-in for Minecraft's ExperienceOrbEntity (intermediary class_1303), written from this mod's calls.
package net.minecraft;

public class class_1303 extends class_1297 {
    public class_1303(class_1299<? extends class_1303> type, class_1937 world) {
        super(type, world);
    }


    /** Spawns one orb holding the whole amount at the position. */
    public static void method_31493(class_3218 world, class_243 pos, int amount) {
        class_1303 orb = new class_1303(class_1299.field_6044, world);
        orb.method_24203(pos.field_1352, pos.field_1351, pos.field_1350);
        world.method_8649(orb);
    }
}
