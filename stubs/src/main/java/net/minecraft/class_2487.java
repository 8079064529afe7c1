// Stand-in for Minecraft's NbtCompound (intermediary class_2487), written from this mod's calls.
package net.minecraft;

public class class_2487 implements class_2520 {

    /** Values by key, in insertion order: boxed primitives, strings, arrays, UUIDs or NBT elements. */
    private final java.util.Map<String, Object> values = new java.util.LinkedHashMap<>();

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public boolean method_33133() {
        return values.isEmpty();
    }

    public class_2520 method_10566(String key, class_2520 element) {
        // A value set by a typed setter is not an element here, so replacing it gives null;
        // Minecraft returns the old element.
        Object old = values.put(key, element);
        return old instanceof class_2520 e ? e : null;
    }

    public class_2520 method_10580(String key) {
        // Numbers, strings, arrays and UUIDs give null here, unlike Minecraft, where every entry
        // is an element.
        return values.get(key) instanceof class_2520 e ? e : null;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public void method_10549(String key, double value) {
        values.put(key, value);
    }

    public double method_10574(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public void method_10556(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public boolean method_10577(String key) {
        return values.get(key) instanceof Number n && n.byteValue() != 0;
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public void method_10539(String key, int[] value) {
        values.put(key, value.clone());
    }

    public int[] method_10561(String key) {
        return values.get(key) instanceof int[] a ? a.clone() : new int[0];
    }

    public void method_25927(String key, java.util.UUID value) {
        // The UUID is kept as a UUID object here, unlike Minecraft, which stores an int array of
        // four that method_10561 can read.
        values.put(key, value);
    }

    public boolean method_25928(String key) {
        return values.get(key) instanceof java.util.UUID;
    }

    public java.util.UUID method_25926(String key) {
        return (java.util.UUID) values.get(key);
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The list under the key; the element type is not checked. */
    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 l ? l : new class_2499();
    }

    /** The value under the key as stored (the stand-in NBT ops read and write through these). */
    Object getRaw(String key) {
        return values.get(key);
    }

    void putRaw(String key, Object value) {
        values.put(key, value);
    }

    java.util.Map<String, Object> rawValues() {
        return java.util.Collections.unmodifiableMap(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    /** A copy of the top-level entries, for components that must not share one compound. */
    class_2487 copy() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }

    /** putLongArray. */
    public void method_10564(String key, long[] value) {
        values.put(key, value.clone());
    }

    /** getLongArray. */
    public long[] method_10565(String key) {
        return values.get(key) instanceof long[] a ? a.clone() : new long[0];
    }
}
