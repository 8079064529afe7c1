// Stand-in for Minecraft's GameRules (intermediary class_1928), written from this mod's calls.
package net.minecraft;

public class class_1928 {
    public static final class_1928.class_4313<class_1928.class_4310> field_19388 = new class_1928.class_4313<>("mobGriefing", true);

    /** Every rule holds its default value in the stand-in. */
    public boolean method_8355(class_1928.class_4313<class_1928.class_4310> key) {
        return key.defaultValue;
    }

    /** Stand-in for Minecraft's GameRules.Key (intermediary class_1928.class_4313). */
    public static final class class_4313<T> {
        private final String name;
        final boolean defaultValue;

        class_4313(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Stand-in for Minecraft's GameRules.BooleanRule (intermediary class_1928.class_4310). */
    public static class class_4310 {
    }
}
