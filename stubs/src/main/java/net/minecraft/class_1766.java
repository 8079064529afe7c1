// Stand-in for Minecraft's MiningToolItem (intermediary class_1766), written from this mod's calls.
package net.minecraft;

public class class_1766 extends class_1831 {
    public class_1766(class_1832 material, class_6862<class_2248> effectiveBlocks, class_1792.class_1793 settings) {
        super(material, settings);
    }

    /** Attack damage (the material's bonus plus the base) and attack speed, both in the main hand. */
    public static class_9285 method_57346(class_1832 material, float baseAttackDamage, float attackSpeed) {
        return class_9285.method_57480()
                .method_57487(class_5134.field_23721,
                        new class_1322(field_8006, baseAttackDamage + material.method_8028(), class_1322.class_1323.field_6328),
                        class_9274.field_49217)
                .method_57487(class_5134.field_23723,
                        new class_1322(field_8001, attackSpeed, class_1322.class_1323.field_6328),
                        class_9274.field_49217)
                .method_57486();
    }
}
