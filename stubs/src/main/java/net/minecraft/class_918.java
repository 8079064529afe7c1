// Stand-in for Minecraft's ItemRenderer (intermediary class_918), written from this mod's calls.
package net.minecraft;

import org.joml.Vector3f;

/**
 * Draws item stacks. Nothing is drawn; it records how many stacks it was given and the last
 * stack, display mode, light and position (the matrix origin), so a run or a test can read them.
 */
public class class_918 {
    private int drawn;
    private class_1799 lastStack = class_1799.field_8037;
    private class_811 lastMode;
    private int lastLight;
    private Vector3f lastPos = new Vector3f();

    /** renderItem(stack, mode, light, overlay, matrices, vertexConsumers, world, seed). */
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, class_1937 world, int seed) {
        drawn++;
        lastStack = stack;
        lastMode = mode;
        lastLight = light;
        lastPos = matrices.method_23760().method_23761().transformPosition(0f, 0f, 0f, new Vector3f());
    }

    /** Stacks drawn so far. */
    public int drawnCount() {
        return drawn;
    }

    /** Last stack drawn. */
    public class_1799 lastStack() {
        return lastStack;
    }

    /** Display mode of the last stack drawn. */
    public class_811 lastMode() {
        return lastMode;
    }

    /** Light the last stack was drawn with. */
    public int lastLight() {
        return lastLight;
    }

    /** Where the last stack was drawn: the matrix origin, {x, y, z}. */
    public float[] lastPos() {
        return new float[] {lastPos.x(), lastPos.y(), lastPos.z()};
    }
}
