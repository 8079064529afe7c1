// Stand-in for Minecraft's BlockEntityRendererFactory (intermediary class_5614), written from this mod's calls.
package net.minecraft;

/** Builds the renderer of a block entity type. */
@FunctionalInterface
public interface class_5614<T extends class_2586> {
    /** create. */
    class_827<T> method_32144(class_5615 ctx);

    /** Stand-in for Minecraft's BlockEntityRendererFactory.Context (intermediary class_5614.class_5615). */
    class class_5615 {
        public class_5615() {
        }
    }
}
