// Stand-in for Minecraft's DataComponentTypes (intermediary class_9334), written from this mod's calls.
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_9279> field_49628 = register("custom_data");

    public static final class_9331<class_9285> field_49636 = register("attribute_modifiers");

    public static final class_9331<class_9304> field_49633 = register("enchantments");

    /** Registers a component type under its vanilla id. */
    private static <T> class_9331<T> register(String id) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(id),
                class_9331.<T>method_57873().method_57880());
    }
}
