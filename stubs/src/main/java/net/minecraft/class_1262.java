// Stand-in for Minecraft's Inventories (intermediary class_1262), written from this mod's calls.
package net.minecraft;

public class class_1262 {
    /** writeNbt: the non-empty stacks as an "Items" list of slot and item. */
    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 items = new class_2499();
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (!stack.method_7960()) {
                class_2487 entry = new class_2487();
                entry.method_10569("Slot", i);
                entry.method_10566("Item", stack.method_57358(registries));
                items.add(entry);
            }
        }
        nbt.method_10566("Items", items);
        return nbt;
    }

    /** readNbt: puts each stack of the "Items" list back in its slot. */
    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        for (class_2520 element : nbt.method_10554("Items", 10)) {
            class_2487 entry = (class_2487) element;
            int slot = entry.method_10550("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, class_1799.method_57360(registries, entry.method_10562("Item")).orElse(class_1799.field_8037));
            }
        }
    }
}
