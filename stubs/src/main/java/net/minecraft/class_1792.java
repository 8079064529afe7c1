// Stand-in for Minecraft's Item (intermediary class_1792), written from this mod's calls.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    /** Max damage from the settings, read by the stacks of this item. */
    final int maxDamage;

    /** Max stack size from the settings. */
    final int maxCount;

    public class_1792(class_1792.class_1793 settings) {
        this.maxDamage = settings.maxDamage;
        this.maxCount = settings.maxDamage > 0 ? 1 : settings.maxCount;
        this.rarity = settings.rarity;
    }

    /** Rarity from the settings. */
    final class_1814 rarity;

    /** Stand-in for Minecraft's Item.Settings (intermediary class_1792.class_1793). */
    public static class class_1793 {
        int maxDamage;

        int maxCount = 64;

        public class_1792.class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        public class_1792.class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        private class_1814 rarity = class_1814.field_8906;

        /** fireproof. */
        public class_1792.class_1793 method_24359() {
            return this;
        }

        /** rarity. */
        public class_1792.class_1793 method_7894(class_1814 rarity) {
            this.rarity = rarity;
            return this;
        }

        public class_1792.class_1793 method_57348(class_9285 attributeModifiers) {
            return this;
        }
    }

    /** Stand-in for Minecraft's Item.TooltipContext (intermediary class_1792.class_9635). */
    public interface class_9635 {
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    /** useOnBlock: a plain item does nothing to the block. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
    }

    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    public boolean method_7878(class_1799 stack, class_1799 ingredient) {
        return false;
    }

    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        return false;
    }

    public boolean method_7879(class_1799 stack, class_1937 world, class_2680 state, class_2338 pos, class_1309 miner) {
        return false;
    }

    public int method_7837() {
        return 0;
    }

    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    public int method_7881(class_1799 stack, class_1309 user) {
        return 0;
    }

    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
    }

    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        return stack;
    }

    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
    }

    public class_2561 method_7864(class_1799 stack) {
        return class_2561.method_43470("");
    }

    public boolean method_7886(class_1799 stack) {
        return false;
    }

    public boolean method_7870(class_1799 stack) {
        return maxCount == 1 && maxDamage > 0;
    }

    public void method_54465(class_1799 stack, class_1937 world, class_1657 player) {
    }

    /** Id of the base attack damage modifier of weapons. */
    protected static final class_2960 field_8006 = class_2960.method_60656("base_attack_damage");

    /** Id of the base attack speed modifier of weapons. */
    protected static final class_2960 field_8001 = class_2960.method_60656("base_attack_speed");
}
