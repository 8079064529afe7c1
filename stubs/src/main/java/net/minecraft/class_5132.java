// Stand-in for Minecraft's DefaultAttributeContainer (intermediary class_5132), written from this mod's calls.
package net.minecraft;

public class class_5132 {
    /** The default attributes of each living entity type (the game's DefaultAttributeRegistry). */
    private static final java.util.Map<class_1299<?>, class_5132> BY_TYPE = new java.util.HashMap<>();

    /** Base value of each attribute, in the order added. */
    private final java.util.Map<class_6880<class_1320>, Double> bases;

    private class_5132(java.util.Map<class_6880<class_1320>, Double> bases) {
        this.bases = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(bases));
    }

    /** Files the defaults for the type; the Fabric attribute registry calls it. */
    public static void register(class_1299<?> type, class_5132 container) {
        BY_TYPE.put(type, container);
    }

    /** The defaults filed for the type, or null. */
    public static class_5132 forType(class_1299<?> type) {
        return BY_TYPE.get(type);
    }

    /** Base value of each attribute the entity type has. */
    public java.util.Map<class_6880<class_1320>, Double> bases() {
        return bases;
    }

    /** Stand-in for Minecraft's DefaultAttributeContainer.Builder (intermediary class_5132.class_5133). */
    public static class class_5133 {
        private final java.util.Map<class_6880<class_1320>, Double> bases = new java.util.LinkedHashMap<>();

        /** Adds the attribute at the given base value. */
        public class_5133 method_26868(class_6880<class_1320> attribute, double base) {
            bases.put(attribute, base);
            return this;
        }

        /** Adds the attribute at its default value. */
        public class_5133 method_26867(class_6880<class_1320> attribute) {
            return method_26868(attribute, attribute.comp_349().defaultValue);
        }

        public class_5132 method_26866() {
            return new class_5132(bases);
        }
    }
}
