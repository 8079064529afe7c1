// Stand-in for Minecraft's RegistryKey (intermediary class_5321), written from this mod's calls.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    /** of(registryKey, id): the key of an entry in that registry. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value, value);
    }

    /** ofRegistry(id): the key of a registry itself. */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
        return new class_5321<>(class_2960.method_60656("root"), registry);
    }

    /** getValue: the entry's id. */
    public class_2960 method_29177() {
        return value;
    }

    /** getRegistry: the id of the registry holding the entry. */
    public class_2960 method_41185() {
        return registry;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> other && registry.equals(other.registry) && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + value.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
