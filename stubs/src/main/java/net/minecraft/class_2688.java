// Stand-in for Minecraft's State (intermediary class_2688), written from this mod's calls.
package net.minecraft;

public class class_2688<O, S> {
    /** The block or fluid this state belongs to. */
    protected final O owner;
    private final java.util.Map<class_2769<?>, Comparable<?>> values;
    /** Finds the one shared state for a set of values; set by the state manager that made this state. */
    private java.util.function.Function<java.util.Map<class_2769<?>, Comparable<?>>, S> lookup;

    protected class_2688(O owner, java.util.Map<class_2769<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(values));
    }

    void bindLookup(java.util.function.Function<java.util.Map<class_2769<?>, Comparable<?>>, S> lookup) {
        this.lookup = lookup;
    }

    /** get(property). */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return (T) value;
    }

    /** with(property, value): the shared state that differs from this one in that value only. */
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        java.util.Map<class_2769<?>, Comparable<?>> next = new java.util.LinkedHashMap<>(values);
        next.put(property, value);
        return lookup.apply(next);
    }

    /** contains(property). */
    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    /** getProperties. */
    public java.util.Collection<class_2769<?>> method_28501() {
        return values.keySet();
    }

    /** getEntries. */
    public java.util.Map<class_2769<?>, Comparable<?>> method_11656() {
        return values;
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.toString());
    }
}
