// Stand-in for Minecraft's Inventory (intermediary class_1263), written from this mod's calls.
package net.minecraft;

public interface class_1263 {

    default int method_5439() {
        return 0;
    }

    default class_1799 method_5438(int slot) {
        return class_1799.field_8037;
    }

    default void method_5447(int slot, class_1799 stack) {
    }
}
