// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hands out the vertex consumer for a render layer. */
public interface class_4597 {

    /** The vertex consumer that draws in the given layer. */
    class_4588 getBuffer(class_1921 layer);

    /** immediate(allocator). */
    static class_4598 method_22991(class_9799 allocator) {
        return new class_4598();
    }

    /**
     * Stand-in for Minecraft's VertexConsumerProvider.Immediate (intermediary class_4597.class_4598):
     * one recording buffer per layer, kept in the order the layers were first asked for.
     */
    class class_4598 implements class_4597 {
        private final Map<class_1921, class_287> buffers = new LinkedHashMap<>();

        protected class_4598() {
        }

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer, l -> new class_287());
        }

        /** draw: the stand-in draws nothing and keeps what was recorded. */
        public void method_22993() {
        }

        /** Layers asked for so far, in first-asked order. */
        public List<class_1921> layers() {
            return new ArrayList<>(buffers.keySet());
        }

        /** The recording buffer of a layer, or null if it was never asked for. */
        public class_287 buffer(class_1921 layer) {
            return buffers.get(layer);
        }
    }
}
