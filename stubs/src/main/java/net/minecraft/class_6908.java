// Stand-in for Minecraft's BiomeTags (intermediary class_6908), written from this mod's calls.
package net.minecraft;

public class class_6908 {
    /** IS_OCEAN. */
    public static final class_6862<class_1959> field_36509 = of("is_ocean");

    /** IS_DEEP_OCEAN. */
    public static final class_6862<class_1959> field_36508 = of("is_deep_ocean");

    /** IS_BEACH. */
    public static final class_6862<class_1959> field_36510 = of("is_beach");

    /** IS_RIVER. */
    public static final class_6862<class_1959> field_36511 = of("is_river");

    private static class_6862<class_1959> of(String path) {
        return class_6862.method_40092(class_7924.field_41236, class_2960.method_60656(path));
    }
}
