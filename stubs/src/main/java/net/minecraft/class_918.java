// Stand-in for Minecraft's ItemRenderer (intermediary class_918), written from this mod's calls.
package net.minecraft;

/**
 * Draws item stacks. Nothing is drawn; it records how many stacks it was given and the last
 * stack, so a run or a test can read them.
 */
public class class_918 {
    private int drawn;
    private class_1799 lastStack = class_1799.field_8037;

    /** renderItem(stack, mode, light, overlay, matrices, vertexConsumers, world, seed). */
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, class_1937 world, int seed) {
        drawn++;
        lastStack = stack;
    }

    /** Stacks drawn so far. */
    public int drawnCount() {
        return drawn;
    }

    /** Last stack drawn. */
    public class_1799 lastStack() {
        return lastStack;
    }
}
