// Stand-in for Minecraft's ModelWithArms (intermediary class_3881), written from this mod's calls.
package net.minecraft;

/** A model that can move a matrix stack to one of its hands. */
public interface class_3881 {
    /** setArmAngle(arm, matrices). */
    void method_2803(class_1306 arm, class_4587 matrices);
}
