// Stand-in for Minecraft's BlockEntityType (intermediary class_2591), written from this mod's calls.
package net.minecraft;

public class class_2591<T extends class_2586> {
    private class_2591(class_5559<? extends T> factory, java.util.Set<class_2248> blocks) {
    }

    /** Stand-in for Minecraft's BlockEntityType.Builder (intermediary class_2591.class_2592). */
    public static class class_2592<T extends class_2586> {
        private final class_5559<? extends T> factory;
        private final java.util.Set<class_2248> blocks;

        private class_2592(class_5559<? extends T> factory, java.util.Set<class_2248> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        /** create(factory, blocks): a type made by the factory for the given blocks. */
        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
            return new class_2592<>(factory, java.util.Set.of(blocks));
        }

        /** build(dataFixerType); the stand-in has no data fixer, so the type is ignored. */
        public class_2591<T> method_11034(Object dataFixerType) {
            return new class_2591<>(factory, blocks);
        }
    }

    /** Stand-in for Minecraft's BlockEntityType.BlockEntityFactory (intermediary class_2591.class_5559). */
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }
}
