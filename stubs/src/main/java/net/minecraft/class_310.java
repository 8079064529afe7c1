// Stand-in for Minecraft's MinecraftClient (intermediary class_310), written from this mod's calls.
package net.minecraft;

/** The client: its player, the world it shows and its interaction manager, all absent until the host sets them. */
public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** player. */
    public class_746 field_1724;
    /** world. */
    public class_638 field_1687;
    /** interactionManager. */
    public class_636 field_1761;

    /** getInstance. */
    public static class_310 method_1551() {
        return INSTANCE;
    }
}
