// Stand-in for Minecraft's HostileEntity (intermediary class_1588), written from this mod's calls.
package net.minecraft;

public abstract class class_1588 extends class_1314 implements class_1569 {
    protected class_1588(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
    }

    /** canSpawnInDark: where a mob may spawn, with no sky light or at night. */
    public static boolean method_20680(class_1299<? extends class_1588> type, class_5425 world, class_3730 reason,
            class_2338 pos, class_5819 random) {
        return (world.method_8314(class_1944.field_9284, pos) == 0 || world.method_8410().method_23886())
                && class_1308.method_20636(type, world, reason, pos, random);
    }

    /** canSpawnIgnoreLightLevel: where a mob may spawn, whatever the light. */
    public static boolean method_20681(class_1299<? extends class_1588> type, class_5425 world, class_3730 reason,
            class_2338 pos, class_5819 random) {
        return class_1308.method_20636(type, world, reason, pos, random);
    }

    public static class_5132.class_5133 method_26918() {
        return class_1308.method_26828().method_26867(class_5134.field_23719);
    }
}
