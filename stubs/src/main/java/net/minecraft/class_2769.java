// Stand-in for Minecraft's Property (intermediary class_2769), written from this mod's calls.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;

    protected class_2769(String name) {
        this.name = name;
    }

    /** getName. */
    public String method_11899() {
        return name;
    }

    /** getValues: every value the property can take; the first is the default state's. */
    public abstract java.util.List<T> method_11898();

    @Override
    public String toString() {
        return name;
    }
}
