// Stand-in for Minecraft's SpawnEggItem (intermediary class_1826), written from this mod's calls.
package net.minecraft;

public class class_1826 extends class_1792 {
    /** The type of mob the egg spawns. */
    private final class_1299<? extends class_1308> type;

    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor,
            class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    /** getEntityType: the type of mob this egg spawns. */
    public class_1299<?> method_8015(class_1799 stack) {
        return type;
    }
}
