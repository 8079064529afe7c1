// Stand-in for Minecraft's Enchantments (intermediary class_1893), written from this mod's calls.
package net.minecraft;

/**
 * Holds only seven enchantment keys, while Minecraft's Enchantments declares one for every vanilla
 * enchantment.
 */
public class class_1893 {
    public static final class_5321<class_1887> field_9099 = of("silk_touch");
    public static final class_5321<class_1887> field_9110 = of("looting");
    public static final class_5321<class_1887> field_9118 = of("sharpness");
    public static final class_5321<class_1887> field_9121 = of("knockback");
    public static final class_5321<class_1887> field_9122 = of("frost_walker");
    public static final class_5321<class_1887> field_9124 = of("fire_aspect");
    public static final class_5321<class_1887> field_9130 = of("fortune");

    private static class_5321<class_1887> of(String id) {
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(id));
    }
}
