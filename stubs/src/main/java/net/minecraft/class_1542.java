// Stand-in for Minecraft's ItemEntity (intermediary class_1542), written from this mod's calls.
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }


    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    public class_1799 method_6983() {
        return stack;
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack, double velocityX,
            double velocityY, double velocityZ) {
        this(world, x, y, z, stack);
        method_18800(velocityX, velocityY, velocityZ);
    }

    /** Ticks this item has lain in the world. */
    private int itemAge;

    @Override
    public void method_5773() {
        super.method_5773();
        itemAge++;
    }

    /** getItemAge. */
    public int method_6985() {
        return itemAge;
    }

    /** The entity that threw the item, if known. */
    private class_1297 thrower;

    /** setThrower. */
    public void method_48349(class_1297 thrower) {
        this.thrower = thrower;
    }

    /** getOwner: the entity that threw the item, or null. */
    public class_1297 method_24921() {
        return thrower;
    }

    /** setToDefaultPickupDelay. */
    public void method_6988() {
    }

    /** setNeverDespawn. */
    public void method_6976() {
    }
}
