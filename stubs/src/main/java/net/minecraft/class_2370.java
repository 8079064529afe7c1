// Stand-in for Minecraft's SimpleRegistry (intermediary class_2370), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A registry that keeps its entries by id in insertion order. With a default id (blocks: air, items:
 * air) a lookup of an unknown id gives the default entry, as the game's defaulted registries do.
 */
public class class_2370<T> implements class_2378<T>, class_7225.class_7226<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final class_2960 defaultId;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this(key, null);
    }

    public class_2370(class_5321<? extends class_2378<T>> key, class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Stores the value under id; a second value under the same id is refused, as in the game. */
    @SuppressWarnings("unchecked")
    public class_6880.class_6883<T> add(class_2960 id, T value) {
        // Nothing ever freezes this registry, so adds are accepted at any time. The game's
        // registries throw on an add once they are frozen after startup.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
        }
        class_6880.class_6883<T> ref = new class_6880.class_6883<>(
                class_5321.method_29179((class_5321<? extends class_2378<T>>) key, id), value);
        byId.put(id, ref);
        // A value added under a second id quietly replaces its earlier reference here. The game's
        // registry throws on a duplicate value, just as it does on a duplicate id.
        byValue.put(value, ref);
        return ref;
    }

    /** The ids in insertion order. */
    public List<class_2960> ids() {
        class_7923.bootstrap();
        return new ArrayList<>(byId.keySet());
    }

    @Override
    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    @Override
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        return ref != null ? ref.method_40237().method_29177() : defaultId;
    }

    @Override
    public T method_10223(class_2960 id) {
        class_7923.bootstrap();
        class_6880.class_6883<T> ref = id == null ? null : byId.get(id);
        if (ref == null && defaultId != null) {
            ref = byId.get(defaultId);
        }
        return ref == null ? null : ref.comp_349();
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
        class_7923.bootstrap();
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public class_6880.class_6883<T> method_40290(class_5321<T> entryKey) {
        class_7923.bootstrap();
        class_6880.class_6883<T> ref = byId.get(entryKey.method_29177());
        if (ref == null) {
            throw new IllegalStateException("Missing key in " + key.method_29177() + ": " + entryKey);
        }
        return ref;
    }

    @Override
    public class_6880<T> method_47983(T value) {
        class_6880.class_6883<T> ref = byValue.get(value);
        if (ref == null) {
            throw new IllegalArgumentException("Not in registry " + key.method_29177() + ": " + value);
        }
        return ref;
    }

    @Override
    public class_7225.class_7226<T> method_46771() {
        return this;
    }

    @Override
    public Iterator<T> iterator() {
        class_7923.bootstrap();
        return byId.values().stream().map(class_6880.class_6883::comp_349).iterator();
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> entryKey) {
        class_7923.bootstrap();
        return Optional.ofNullable(byId.get(entryKey.method_29177()));
    }
}
