// Stand-in for Minecraft's BirdNavigation (intermediary class_1407), written from this mod's calls.
package net.minecraft;

public class class_1407 extends class_1408 {
    public class_1407(class_1308 mob, class_1937 world) {
        super(mob, world);
    }

    public void method_6332(boolean canPathThroughDoors) {
    }

    public void method_6331(boolean canEnterOpenDoors) {
    }
}
