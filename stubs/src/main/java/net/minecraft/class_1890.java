// Stand-in for Minecraft's EnchantmentHelper (intermediary class_1890), written from this mod's calls.
package net.minecraft;

public class class_1890 {

    /** The entity's level of the enchantment; the stand-in reads no enchantments, so 0. */
    public static int method_8203(class_6880<class_1887> enchantment, class_1309 entity) {
        return 0;
    }

    /** Post-hit enchantment effects; the stand-in has none. */
    public static void method_60107(class_3218 world, class_1297 target, class_1282 source) {
    }
}
