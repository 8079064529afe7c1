// Stand-in for Minecraft's BlockRenderManager (intermediary class_776), written from this mod's calls.
package net.minecraft;

/**
 * Draws block states. Nothing is drawn; it records how many states it was given, so a run or a
 * test can read it.
 */
public class class_776 {
    private int drawn;

    /** renderBlockAsEntity(state, matrices, vertexConsumers, light, overlay). */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        drawn++;
    }

    /** Block states drawn so far. */
    public int drawnCount() {
        return drawn;
    }
}
