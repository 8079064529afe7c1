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
    /** options. */
    public final class_315 field_1690 = new class_315();
    /** currentScreen: the screen shown, or null. */
    public class_437 field_1755;

    private boolean paused;

    private final class_918 itemRenderer = new class_918();

    private class_3300 resourceManager;

    /** getInstance. */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** isPaused. */
    public boolean method_1493() {
        return paused;
    }

    /** setScreen: the screen shown before is removed, the new one (if any) is built. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        field_1755 = screen;
        if (old != null) {
            old.method_25432();
        }
        if (screen != null) {
            screen.method_25423(this, 0, 0);
        }
    }

    /** getItemRenderer. */
    public class_918 method_1480() {
        return itemRenderer;
    }

    /** getResourceManager: null until the host sets one. */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** getSpriteAtlas: looks sprites up by id in the atlas. */
    public java.util.function.Function<class_2960, class_1058> method_1549(class_2960 atlas) {
        return class_1058::new;
    }
}
