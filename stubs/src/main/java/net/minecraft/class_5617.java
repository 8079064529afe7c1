// Stand-in for Minecraft's EntityRendererFactory (intermediary class_5617), written from this mod's calls.
package net.minecraft;

/** Builds the renderer of an entity type from the shared rendering context. */
@FunctionalInterface
public interface class_5617<T extends class_1297> {
    /** create. */
    class_897<T> method_32166(class_5618 ctx);

    /** Stand-in for Minecraft's EntityRendererFactory.Context (intermediary class_5617.class_5618). */
    class class_5618 {
        private final class_898 renderDispatcher;
        private final class_918 itemRenderer;
        private final class_776 blockRenderManager;
        private final class_759 heldItemRenderer;
        private final class_5599 modelLoader;

        /** Stand-in constructor: the parts of the client a renderer may ask for. */
        public class_5618(class_898 renderDispatcher, class_918 itemRenderer, class_776 blockRenderManager,
                class_759 heldItemRenderer, class_5599 modelLoader) {
            this.renderDispatcher = renderDispatcher;
            this.itemRenderer = itemRenderer;
            this.blockRenderManager = blockRenderManager;
            this.heldItemRenderer = heldItemRenderer;
            this.modelLoader = modelLoader;
        }

        /** getRenderDispatcher. */
        public class_898 method_32166() {
            return renderDispatcher;
        }

        /** getItemRenderer. */
        public class_918 method_32168() {
            return itemRenderer;
        }

        /** getBlockRenderManager. */
        public class_776 method_43337() {
            return blockRenderManager;
        }

        /** getHeldItemRenderer. */
        public class_759 method_43338() {
            return heldItemRenderer;
        }

        /** getModelLoader. */
        public class_5599 method_32170() {
            return modelLoader;
        }

        /** getPart(layer): a fresh part tree of the layer's model. */
        public class_630 method_32167(class_5601 layer) {
            return modelLoader.method_32072(layer);
        }
    }
}
