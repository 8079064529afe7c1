// Stand-in for Minecraft's RegistryEntry (intermediary class_6880), written from this mod's calls.
package net.minecraft;

public interface class_6880<T> {
    /** value. */
    T comp_349();

    /** getKey: the entry's key, empty for an entry not in a registry. */
    java.util.Optional<class_5321<T>> method_40230();

    /** matchesKey. */
    default boolean method_40225(class_5321<T> key) {
        return method_40230().map(key::equals).orElse(false);
    }

    /** matches(entry): the same value. */
    default boolean method_55838(class_6880<T> other) {
        return other != null && other.comp_349() == comp_349();
    }

    /** isIn(tag). */
    boolean method_40220(class_6862<T> tag);

    /** streamTags. */
    java.util.stream.Stream<class_6862<T>> method_40228();

    /**
     * Stand-in for Minecraft's RegistryEntry.Reference (intermediary class_6880.class_6883): a value
     * held by a registry under a key, with the tags it is bound to.
     */
    public static class class_6883<T> implements class_6880<T> {
        private final class_5321<T> key;
        private final T value;
        private final java.util.Set<class_6862<T>> tags = new java.util.LinkedHashSet<>();

        public class_6883(class_5321<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        /** registryKey. */
        public class_5321<T> method_40237() {
            return key;
        }

        @Override
        public java.util.Optional<class_5321<T>> method_40230() {
            return java.util.Optional.of(key);
        }

        /** In the tag if bound to it, or if the tag files on the class path list this entry's id. */
        @Override
        public boolean method_40220(class_6862<T> tag) {
            return tags.contains(tag) || tag.comp_326().method_29177().equals(key.method_41185())
                    && class_3503.contains(tag, key.method_29177());
        }

        @Override
        public java.util.stream.Stream<class_6862<T>> method_40228() {
            return tags.stream();
        }

        /** Binds this entry to a tag (the host's tag loading). */
        public void bindTag(class_6862<T> tag) {
            tags.add(tag);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
