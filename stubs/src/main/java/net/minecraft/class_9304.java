// Stand-in for Minecraft's ItemEnchantmentsComponent (intermediary class_9304), written from this mod's calls.
package net.minecraft;

public class class_9304 {
    /** DEFAULT: no enchantments. */
    public static final class_9304 field_49385 = new class_9304(java.util.Map.of());

    /** Level of each enchantment, in the order given. */
    private final java.util.Map<class_6880<class_1887>, Integer> levels;

    public class_9304(java.util.Map<class_6880<class_1887>, Integer> levels) {
        this.levels = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(levels));
    }

    /** getEnchantmentEntries: each enchantment with its level. */
    public java.util.Set<java.util.Map.Entry<class_6880<class_1887>, Integer>> method_57539() {
        return levels.entrySet();
    }

    @Override
    public String toString() {
        return "ItemEnchantments" + levels;
    }
}
