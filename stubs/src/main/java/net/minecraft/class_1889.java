// Stand-in for Minecraft's EnchantmentLevelEntry (intermediary class_1889), written from this mod's calls.
package net.minecraft;

public class class_1889 {

    private final class_6880<class_1887> enchantment;

    private final int level;

    public class_1889(class_6880<class_1887> enchantment, int level) {
        this.enchantment = enchantment;
        this.level = level;
    }

    @Override
    public String toString() {
        return enchantment + " " + level;
    }
}
