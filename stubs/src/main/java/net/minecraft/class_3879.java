// Stand-in for Minecraft's Model (intermediary class_3879), written from this mod's calls.
package net.minecraft;

/** Something that draws itself into a vertex consumer. */
public abstract class class_3879 {
    protected class_3879() {
    }

    /** render(matrices, vertices, light, overlay, color ARGB). */
    public abstract void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color);
}
