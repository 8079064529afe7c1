// Stand-in for Minecraft's BlockTags (intermediary class_3481), written from this mod's calls.
package net.minecraft;

/**
 * Block tag keys, each built by of from a path in the vanilla namespace and the block registry
 * key.
 */
public class class_3481 {
    /** LEAVES. */
    public static final class_6862<class_2248> field_15503 = of("leaves");

    /** SAPLINGS. */
    public static final class_6862<class_2248> field_15462 = of("saplings");

    /** LOGS. */
    public static final class_6862<class_2248> field_15475 = of("logs");

    /** PLANKS. */
    public static final class_6862<class_2248> field_15471 = of("planks");

    /** DIRT. */
    public static final class_6862<class_2248> field_29822 = of("dirt");

    /** SAND. */
    public static final class_6862<class_2248> field_15466 = of("sand");

    /** INCORRECT_FOR_DIAMOND_TOOL. */
    public static final class_6862<class_2248> field_49926 = of("incorrect_for_diamond_tool");

    /** INCORRECT_FOR_IRON_TOOL. */
    public static final class_6862<class_2248> field_49927 = of("incorrect_for_iron_tool");

    /** INCORRECT_FOR_STONE_TOOL. */
    public static final class_6862<class_2248> field_49928 = of("incorrect_for_stone_tool");

    /** INCORRECT_FOR_WOODEN_TOOL. */
    public static final class_6862<class_2248> field_49930 = of("incorrect_for_wooden_tool");

    private static class_6862<class_2248> of(String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60656(path));
    }

    /** FIRE. */
    public static final class_6862<class_2248> field_21952 = of("fire");

    /** WOOL. */
    public static final class_6862<class_2248> field_15481 = of("wool");
}
