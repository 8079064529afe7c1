// Stand-in for Minecraft's GameRules (intermediary class_1928), written from this mod's calls.
package net.minecraft;

public class class_1928 {
    public static final class_1928.class_4313<class_1928.class_4310> field_19388 = new class_1928.class_4313<>("mobGriefing", true);

    /** The rules of this world, each made at its default value on first use. */
    private final java.util.Map<class_1928.class_4313<class_1928.class_4310>, class_1928.class_4310> rules =
            new java.util.HashMap<>();

    /** get(key): this world's rule for the key. */
    public class_1928.class_4310 method_20746(class_1928.class_4313<class_1928.class_4310> key) {
        return rules.computeIfAbsent(key, k -> new class_1928.class_4310(k.defaultValue));
    }

    /** getBoolean: the rule's current value. */
    public boolean method_8355(class_1928.class_4313<class_1928.class_4310> key) {
        return method_20746(key).method_20753();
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
        private boolean value;

        class_4310(boolean value) {
            this.value = value;
        }

        /** get. */
        public boolean method_20753() {
            return value;
        }

        /** set(value, server). */
        public void method_20758(boolean value, net.minecraft.server.MinecraftServer server) {
            this.value = value;
        }
    }
}
