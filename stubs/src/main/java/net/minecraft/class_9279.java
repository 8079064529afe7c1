// Stand-in for Minecraft's NbtComponent (intermediary class_9279), written from this mod's calls.
package net.minecraft;

import java.util.function.Consumer;

public class class_9279 {
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    public boolean method_57450(String key) {
        return nbt.method_10545(key);
    }

    /** Edits a copy of the stack's compound (or a new one) and stores it back; an empty result removes the component. */
    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> consumer) {
        class_9279 current = stack.method_57824(type);
        class_2487 nbt = current == null ? new class_2487() : current.nbt.copy();
        consumer.accept(nbt);
        stack.method_57379(type, nbt.method_33133() ? null : new class_9279(nbt));
    }
}
