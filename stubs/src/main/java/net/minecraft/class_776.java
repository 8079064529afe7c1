// Stand-in for Minecraft's BlockRenderManager (intermediary class_776), written from this mod's calls.
package net.minecraft;

/**
 * Draws block states. Nothing is drawn; it records how many states it was given and the last
 * state and light, so a run or a test can read them.
 */
public class class_776 {
    private int drawn;
    private class_2680 lastState;
    private int lastLight;

    /** renderBlockAsEntity(state, matrices, vertexConsumers, light, overlay). */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        drawn++;
        lastState = state;
        lastLight = light;
    }

    /** Block states drawn so far. */
    public int drawnCount() {
        return drawn;
    }

    /** Last block state drawn, or null. */
    public class_2680 lastState() {
        return lastState;
    }

    /** Light the last state was drawn with. */
    public int lastLight() {
        return lastLight;
    }
}
