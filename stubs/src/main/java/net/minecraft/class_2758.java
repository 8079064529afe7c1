// Stand-in for Minecraft's IntProperty (intermediary class_2758), written from this mod's calls.
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    private final int min;
    private final int max;

    private class_2758(String name, int min, int max) {
        super(name);
        this.min = min;
        this.max = max;
    }

    /** of(name, min, max). */
    public static class_2758 method_11867(String name, int min, int max) {
        return new class_2758(name, min, max);
    }

    @Override
    public java.util.List<Integer> method_11898() {
        java.util.List<Integer> values = new java.util.ArrayList<>();
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
        return values;
    }
}
