// Stand-in for Minecraft's MatrixStack (intermediary class_4587), written from this mod's calls.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of pose matrices: push, transform the top, pop. */
public class class_4587 {

    /** Stand-in for Minecraft's MatrixStack.Entry (intermediary class_4587.class_4665). */
    public static final class class_4665 {
        private final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }

        /** getPositionMatrix. */
        public Matrix4f method_23761() {
            return position;
        }
    }

    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f()));
    }

    /** translate(double). */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** translate(float). */
    public void method_46416(float x, float y, float z) {
        stack.getLast().position.translate(x, y, z);
    }

    /** scale. */
    public void method_22905(float x, float y, float z) {
        stack.getLast().position.scale(x, y, z);
    }

    /** multiply(rotation). */
    public void method_22907(Quaternionf rotation) {
        stack.getLast().position.rotate(rotation);
    }

    /** push: a copy of the top entry goes on top. */
    public void method_22903() {
        stack.addLast(new class_4665(new Matrix4f(stack.getLast().position)));
    }

    /** pop. */
    public void method_22909() {
        stack.removeLast();
    }

    /** peek. */
    public class_4665 method_23760() {
        return stack.getLast();
    }
}
