// Stand-in for Minecraft's ThrownEntity (intermediary class_1682), written from this mod's calls.
package net.minecraft;

public abstract class class_1682 extends class_1676 {
    protected class_1682(class_1299<? extends class_1682> type, class_1937 world) {
        super(type, world);
    }

    /** Downward pull per tick; the stand-in applies no gravity. */
    protected double method_7490() {
        return 0.03;
    }
}
