// Stand-in for Minecraft's RegistryEntryLookup (intermediary class_7871), written from this mod's calls.
package net.minecraft;

public interface class_7871<T> {
    /** getOptional: the entry under the key, if there is one. */
    java.util.Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);

    /** getOrThrow: the entry under the key; throws if there is none. */
    default class_6880.class_6883<T> method_46747(class_5321<T> key) {
        return method_46746(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }
}
