// Stand-in for Minecraft's LootContextParameterSet (intermediary class_8567), written from this mod's calls.
package net.minecraft;

public class class_8567 {
    /** Stand-in for Minecraft's LootContextParameterSet.Builder (intermediary class_8567.class_8568). */
    public static class class_8568 {
        private final java.util.Map<class_169<?>, Object> parameters = new java.util.HashMap<>();

        /** getOptional: the parameter's value, or null when it was not put. */
        @SuppressWarnings("unchecked")
        public <T> T method_51876(class_169<T> parameter) {
            return (T) parameters.get(parameter);
        }
    }
}
