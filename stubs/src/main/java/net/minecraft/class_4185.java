// Stand-in for Minecraft's ButtonWidget (intermediary class_4185), written from this mod's calls.
package net.minecraft;

/** A button: the action a press runs. */
public class class_4185 {
    private final class_4241 onPress;

    public class_4185(class_2561 message, class_4241 onPress) {
        this.onPress = onPress;
    }

    /** onPress: runs the button's action. */
    public void method_25306() {
        onPress.onPress(this);
    }

    /** Stand-in for ButtonWidget.PressAction (intermediary class_4185.class_4241). */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }
}
