// Stand-in for Minecraft's EntityRenderer (intermediary class_897), written from this mod's calls.
package net.minecraft;

/** Draws one kind of entity. */
public abstract class class_897<T extends class_1297> {
    /** dispatcher. */
    protected final class_898 field_4676;
    /** shadowRadius. */
    protected float field_4673;

    protected class_897(class_5617.class_5618 ctx) {
        this.field_4676 = ctx.method_32166();
    }

    /** getTexture. */
    public abstract class_2960 method_3931(T entity);

    /** render(entity, yaw, tickDelta, matrices, vertexConsumers, light): the base draws nothing (no name tag). */
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
    }
}
