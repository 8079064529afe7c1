// Stand-in for Minecraft's RecipeType (intermediary class_3956), written from this mod's calls.
package net.minecraft;

public interface class_3956<T> {
    /** SMELTING. */
    class_3956<Object> field_17546 = new class_3956<>() {
        @Override
        public String toString() {
            return "smelting";
        }
    };
}
