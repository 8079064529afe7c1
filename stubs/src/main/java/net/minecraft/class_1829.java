// Stand-in for Minecraft's SwordItem (intermediary class_1829), written from this mod's calls.
package net.minecraft;

public class class_1829 extends class_1831 {
    public class_1829(class_1832 material, class_1792.class_1793 settings) {
        super(material, settings);
    }

    /** Attack damage (the material's bonus plus the base) and attack speed, both in the main hand. */
    public static class_9285 method_57394(class_1832 material, int baseAttackDamage, float attackSpeed) {
        return class_1766.method_57346(material, baseAttackDamage, attackSpeed);
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        return true;
    }
}
