// Stand-in for Minecraft's DataTracker (intermediary class_2945), written from this mod's calls.
package net.minecraft;

public class class_2945 {
    private static int nextId;

    private final class_1297 owner;
    /** Current value of each tracked entry, by key. */
    private final java.util.Map<class_2940<?>, Object> values;

    private class_2945(class_1297 owner, java.util.Map<class_2940<?>, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    public static <T> class_2940<T> method_12791(Class<?> ownerClass, class_2941<T> handler) {
        return new class_2940<>(nextId++, handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Data not registered: " + key);
        return (T) values.get(key);
    }

    /** Stores the value; a changed value is reported to the owner, as the game does. */
    public <T> void method_12778(class_2940<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Data not registered: " + key);
        Object old = values.put(key, value);
        if (!java.util.Objects.equals(old, value)) owner.method_5674(key);
    }

    /** Stand-in for Minecraft's DataTracker.Builder (intermediary class_2945.class_9222). */
    public static class class_9222 {
        private final class_1297 owner;
        private final java.util.Map<class_2940<?>, Object> values = new java.util.LinkedHashMap<>();

        public class_9222(class_1297 owner) {
            this.owner = owner;
        }

        public <T> class_9222 method_56912(class_2940<T> key, T value) {
            values.put(key, value);
            return this;
        }

        public class_2945 method_56914() {
            return new class_2945(owner, values);
        }
    }
}
