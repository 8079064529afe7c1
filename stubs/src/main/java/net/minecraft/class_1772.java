// Stand-in for Minecraft's EnchantedBookItem (intermediary class_1772), written from this mod's calls.
package net.minecraft;

public class class_1772 extends class_1792 {
    public class_1772(class_1792.class_1793 settings) {
        super(settings);
    }

    /** A book for the enchantment; the stand-in book does not record which. */
    public static class_1799 method_7808(class_1889 entry) {
        return new class_1799(class_1802.field_8598);
    }
}
