// Stand-in for Minecraft's ServerAdvancementLoader (intermediary class_2989), written from this mod's calls.
package net.minecraft;

/**
 * The server's advancements: those whose data file ({@code data/<namespace>/advancement/<path>.json})
 * is on the classpath.
 */
public class class_2989 {
    private final java.util.Map<class_2960, class_8779> loaded = new java.util.HashMap<>();

    /** get: the advancement of the id, or null when no data file defines it. */
    public class_8779 method_12896(class_2960 id) {
        return loaded.computeIfAbsent(id, k -> {
            String file = "data/" + k.method_12836() + "/advancement/" + k.method_12832() + ".json";
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return (loader != null ? loader : class_2989.class.getClassLoader()).getResource(file) != null
                    ? new class_8779(k) : null;
        });
    }
}
