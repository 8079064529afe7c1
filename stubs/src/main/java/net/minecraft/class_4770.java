// Stand-in for Minecraft's AbstractFireBlock (intermediary class_4770), written from this mod's calls.
package net.minecraft;

public abstract class class_4770 extends class_2248 {
    public class_4770(class_4970.class_2251 settings) {
        super(settings);
    }

    /** Fire may go where there is air. */
    public static boolean method_30032(class_1937 world, class_2338 pos, class_2350 direction) {
        return world.method_8320(pos).method_26215();
    }

    /** The fire to place at the position: plain fire. */
    public static class_2680 method_24416(class_1922 world, class_2338 pos) {
        return class_2246.field_10036.method_9564();
    }
}
