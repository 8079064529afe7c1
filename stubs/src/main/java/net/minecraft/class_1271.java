// Stand-in for Minecraft's TypedActionResult (intermediary class_1271), written from this mod's calls.
package net.minecraft;

public class class_1271<T> {
    private final class_1269 result;

    public class_1271(class_1269 result, T value) {
        this.result = result;
    }

    /** success. */
    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>(class_1269.field_5812, value);
    }

    /** consume. */
    public static <T> class_1271<T> method_22428(T value) {
        return new class_1271<>(class_1269.field_21466, value);
    }

    /** fail. */
    public static <T> class_1271<T> method_22431(T value) {
        return new class_1271<>(class_1269.field_5814, value);
    }

    /** pass. */
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(class_1269.field_5811, value);
    }

    /** Success on the client, consume on the server. */
    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return swingHand ? method_22427(value) : method_22428(value);
    }

    /** The result, for the host that called the use. */
    public class_1269 method_5467() {
        return result;
    }
}
