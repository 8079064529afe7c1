// Stand-in for Minecraft's BooleanProperty (intermediary class_2746), written from this mod's calls.
package net.minecraft;

public class class_2746 extends class_2769<Boolean> {
    private class_2746(String name) {
        super(name);
    }

    /** of(name). */
    public static class_2746 method_11825(String name) {
        return new class_2746(name);
    }

    @Override
    public java.util.List<Boolean> method_11898() {
        return java.util.List.of(false, true);
    }
}
