// Stand-in for Minecraft's PersistentStateManager (intermediary class_26), written from this mod's calls.
package net.minecraft;

/** A world's saved data by name, kept in memory: the stand-in writes nothing to disk. */
public class class_26 {
    private final java.util.Map<String, class_18> states = new java.util.HashMap<>();

    /** getOrCreate: the data saved under the name, made by the type's constructor the first time. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        return (T) states.computeIfAbsent(id, k -> type.constructor().get());
    }
}
