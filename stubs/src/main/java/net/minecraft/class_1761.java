// Stand-in for Minecraft's ItemGroup (intermediary class_1761), written from this mod's calls.
package net.minecraft;

public class class_1761 {
    class_1761(class_2561 displayName, java.util.function.Supplier<class_1799> icon, class_7914 entryCollector) {
    }

    /** Stand-in for Minecraft's ItemGroup.Builder (intermediary class_1761.class_7913). */
    public static class class_7913 {
        private class_2561 displayName;
        private java.util.function.Supplier<class_1799> icon;
        private class_7914 entryCollector;

        /** displayName. */
        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        /** icon. */
        public class_7913 method_47320(java.util.function.Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        /** entries. */
        public class_7913 method_47317(class_7914 entryCollector) {
            this.entryCollector = entryCollector;
            return this;
        }

        /** build. */
        public class_1761 method_47324() {
            return new class_1761(displayName, icon, entryCollector);
        }
    }

    /** Stand-in for Minecraft's ItemGroup.EntryCollector (intermediary class_1761.class_7914). */
    public interface class_7914 {
        void accept(class_1761.class_8128 displayContext, class_1761.class_7704 entries);
    }

    /** Stand-in for Minecraft's ItemGroup.Entries (intermediary class_1761.class_7704). */
    public interface class_7704 {
        /** add(item): adds a stack of the item. */
        void method_45421(class_1935 item);
    }

    /** Stand-in for Minecraft's ItemGroup.DisplayContext (intermediary class_1761.class_8128). */
    public static class class_8128 {
    }
}
