// Stand-in for Minecraft's PlayerInventory (intermediary class_1661), written from this mod's calls.
package net.minecraft;

import java.util.Collections;
import java.util.ArrayList;

public class class_1661 implements class_1263 {
    /** The 36 main slots; 0 to 8 are the hotbar. */
    public final class_2371<class_1799> field_7547 = new class_2371<>(new ArrayList<>(Collections.nCopies(36, class_1799.field_8037)));

    /** The off-hand slot. */
    public final class_2371<class_1799> field_7544 = new class_2371<>(new ArrayList<>(Collections.nCopies(1, class_1799.field_8037)));

    /** The selected hotbar slot. */
    public int field_7545;

    private final class_1657 player;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    /** Puts the whole stack into the first empty main slot; false when there is none. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) {
                field_7547.set(i, stack.method_7972());
                stack.method_7939(0);
                return true;
            }
        }
        return false;
    }

    /** Armour slots 36 to 39, feet first, as the game numbers them. */
    private static final class_1304[] ARMOR = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174,
            class_1304.field_6169};

    /** 36 main slots, then 4 armour slots, then the off hand (slot 40). */
    @Override
    public int method_5439() {
        return field_7547.size() + ARMOR.length + field_7544.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < field_7547.size()) return field_7547.get(slot);
        slot -= field_7547.size();
        if (slot < ARMOR.length) return player.method_6118(ARMOR[slot]);
        return field_7544.get(slot - ARMOR.length);
    }

    /**
     * updateItems: every carried stack ticks (main slots, then the armour, then the off hand), the
     * selected hotbar slot as selected.
     */
    public void method_7381() {
        for (int i = 0; i < field_7547.size(); i++) {
            tickStack(field_7547.get(i), i, i == field_7545);
        }
        for (int i = 0; i < ARMOR.length; i++) {
            tickStack(player.method_6118(ARMOR[i]), i, false);
        }
        tickStack(field_7544.get(0), 0, false);
    }

    private void tickStack(class_1799 stack, int slot, boolean selected) {
        if (!stack.method_7960()) stack.method_7917(player.method_37908(), player, slot, selected);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < field_7547.size()) {
            field_7547.set(slot, stack);
            return;
        }
        slot -= field_7547.size();
        if (slot < ARMOR.length) player.method_5673(ARMOR[slot], stack);
        else field_7544.set(slot - ARMOR.length, stack);
    }
}
