// Stand-in for Minecraft's SaplingGenerator (intermediary class_8813), written from this mod's calls.
package net.minecraft;

public class class_8813 {
    private final String id;
    private final java.util.Optional<class_5321<class_2975<?, ?>>> regularVariant;

    public class_8813(String id, java.util.Optional<class_5321<class_2975<?, ?>>> megaVariant,
            java.util.Optional<class_5321<class_2975<?, ?>>> regularVariant,
            java.util.Optional<class_5321<class_2975<?, ?>>> beesVariant) {
        this.id = id;
        this.regularVariant = regularVariant;
    }

    /**
     * Grows the regular tree at the position: the stand-in has no world generation, so the world
     * records the configured feature it would place there.
     */
    public void grow(class_3218 world, class_2338 pos) {
        regularVariant.ifPresent(key -> world.placeFeature(key.method_29177(), pos));
    }

    @Override
    public String toString() {
        return "SaplingGenerator[" + id + " -> " + regularVariant.map(class_5321::method_29177).orElse(null) + "]";
    }
}
