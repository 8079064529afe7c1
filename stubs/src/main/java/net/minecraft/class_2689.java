// Stand-in for Minecraft's StateManager (intermediary class_2689), written from this mod's calls.
package net.minecraft;

public class class_2689<O, S extends class_2688<O, S>> {
    /** Stand-in for Minecraft's StateManager.Builder (intermediary class_2689.class_2690). */
    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final java.util.List<class_2769<?>> properties = new java.util.ArrayList<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        /** add(properties). */
        public class_2689.class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> p : added) {
                if (!properties.contains(p)) {
                    properties.add(p);
                }
            }
            return this;
        }

        /** The stand-in's build step: a manager whose states are made by the given factory. */
        public class_2689<O, S> build(java.util.function.BiFunction<O, java.util.Map<class_2769<?>, Comparable<?>>, S> factory) {
            return new class_2689<>(owner, properties, factory);
        }
    }

    private final O owner;
    private final java.util.List<class_2769<?>> properties;
    private final java.util.function.BiFunction<O, java.util.Map<class_2769<?>, Comparable<?>>, S> factory;
    /** Every state made so far, one per set of values, so equal states are the same object. */
    private final java.util.Map<java.util.Map<class_2769<?>, Comparable<?>>, S> states = new java.util.HashMap<>();
    private final S defaultState;

    class_2689(O owner, java.util.List<class_2769<?>> properties,
            java.util.function.BiFunction<O, java.util.Map<class_2769<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = java.util.List.copyOf(properties);
        this.factory = factory;
        java.util.Map<class_2769<?>, Comparable<?>> first = new java.util.LinkedHashMap<>();
        for (class_2769<?> p : this.properties) {
            first.put(p, p.method_11898().get(0));
        }
        this.defaultState = state(first);
    }

    /** The shared state holding these values. */
    synchronized S state(java.util.Map<class_2769<?>, Comparable<?>> values) {
        S s = states.get(values);
        if (s == null) {
            java.util.Map<class_2769<?>, Comparable<?>> key = new java.util.LinkedHashMap<>(values);
            s = factory.apply(owner, key);
            s.bindLookup(this::state);
            states.put(key, s);
        }
        return s;
    }

    /** getDefaultState: every property at its first value. */
    public S method_11664() {
        return defaultState;
    }
}
