// Stand-in for Minecraft's ItemStack (intermediary class_1799), written from this mod's calls.
package net.minecraft;

import java.util.Map;
import java.util.LinkedHashMap;

public class class_1799 {
    /** The empty stack. */
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);

    private final class_1792 item;

    private int count;

    private int damage;

    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** getMaxUseTime: how many ticks the item can be used for by the user. */
    public int method_7935(class_1309 user) {
        return method_7909().method_7881(this, user);
    }

    /** inventoryTick: hands the tick to the item. */
    public void method_7917(class_1937 world, class_1297 entity, int slot, boolean selected) {
        if (!method_7960()) item.method_7888(this, world, entity, slot, selected);
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    /** A copy with the same item, count, damage and components. */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** getEnchantments: the enchantments component, or none. */
    public class_9304 method_58657() {
        class_9304 enchantments = method_57824(class_9334.field_49633);
        return enchantments == null ? class_9304.field_49385 : enchantments;
    }

    /** Sets the component (null removes it) and returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) components.remove(type);
    }

    public int method_7919() {
        return damage;
    }

    public void method_7974(int damage) {
        this.damage = Math.max(0, damage);
    }

    /** isDamageable: the item takes damage. */
    public boolean method_7963() {
        return method_7936() > 0;
    }

    /** The item's max damage; 0 for an item that takes no damage. */
    public int method_7936() {
        return method_7960() ? 0 : item.maxDamage;
    }

    /** Adds the damage to a damageable stack; at max damage the stack loses one item. */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        if (amount <= 0 || method_7936() <= 0) return;
        method_7974(damage + amount);
        if (damage >= method_7936()) method_7934(1);
    }

    @Override
    public String toString() {
        return method_7947() + " " + (item == null ? "air" : item);
    }

    /** copyWithCount. */
    public class_1799 method_46651(int count) {
        if (method_7960()) return field_8037;
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    /** isIn(tag): whether the item's registry entry is bound to the tag. */
    public boolean method_31573(class_6862<class_1792> tag) {
        try {
            return class_7923.field_41178.method_47983(method_7909()).method_40220(tag);
        } catch (IllegalArgumentException unregistered) {
            return false;
        }
    }

    /** getRarity: the item's. */
    public class_1814 method_7932() {
        return method_7960() ? class_1814.field_8906 : item.rarity;
    }

    /** getName: the item's translated name. */
    public class_2561 method_7964() {
        class_2960 id = class_7923.field_41178.method_10221(method_7909());
        return class_2561.method_43471("item." + id.method_12836() + "." + id.method_12832());
    }

    /**
     * encode: the stack as a compound of its item id, count and damage. The stand-in does not save
     * data components.
     */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(method_7909()).toString());
        nbt.method_10569("count", method_7947());
        if (damage > 0) nbt.method_10569("damage", damage);
        return nbt;
    }

    /** fromNbt: the stack a compound written by encode holds; empty for anything else. */
    public static java.util.Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        if (!(nbt instanceof class_2487 compound) || !compound.method_10545("id")) return java.util.Optional.empty();
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(compound.method_10558("id")));
        class_1799 stack = new class_1799(item, compound.method_10545("count") ? compound.method_10550("count") : 1);
        stack.method_7974(compound.method_10550("damage"));
        return java.util.Optional.of(stack);
    }

    /** fromNbtOrEmpty: as {@link #method_57360}, empty for an empty compound or one that does not read. */
    public static class_1799 method_57359(class_7225.class_7874 registries, class_2487 nbt) {
        return nbt.method_33133() ? field_8037 : method_57360(registries, nbt).orElse(field_8037);
    }

    /** damage(amount, world, player, breakCallback): as the entity form; the callback runs when it breaks. */
    public void method_7956(int amount, class_3218 world, class_3222 player, java.util.function.Consumer<class_1792> breakCallback) {
        if (amount <= 0 || method_7936() <= 0) return;
        class_1792 before = method_7909();
        method_7974(damage + amount);
        if (damage >= method_7936()) {
            method_7934(1);
            breakCallback.accept(before);
        }
    }
}
