// Stand-in for Minecraft's Registry (intermediary class_2378), written from this mod's calls.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    /** register(registry, id, entry): stores the entry under id and returns it. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    /** registerReference(registry, id, entry): stores the entry under id and returns its reference. */
    static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T entry) {
        return ((class_2370<T>) registry).add(id, entry);
    }

    /** getKey: the key of this registry. */
    class_5321<? extends class_2378<T>> method_30517();

    /** getId(value): the id the value is stored under. */
    class_2960 method_10221(T value);

    /** get(id): the value stored under id. */
    T method_10223(class_2960 id);

    /** getEntry(id). */
    java.util.Optional<class_6880.class_6883<T>> method_55841(class_2960 id);

    /** entryOf(key): the reference stored under the key; throws if there is none. */
    class_6880.class_6883<T> method_40290(class_5321<T> key);

    /** getEntry(value): the registry entry of a stored value. */
    class_6880<T> method_47983(T value);

    /** getReadOnlyWrapper. */
    class_7225.class_7226<T> method_46771();
}
