// Stand-in for Minecraft's LivingEntityRenderer (intermediary class_922), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Draws a living entity: its model in its texture, then its feature layers in the order added. */
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T>
        implements class_3883<T, M> {
    /** model. */
    protected M field_4737;
    /** features. */
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.field_4737 = model;
        this.field_4673 = shadowRadius;
    }

    /** addFeature. */
    public final boolean method_4046(class_3887<T, M> feature) {
        return field_4738.add(feature);
    }

    @Override
    public M method_4038() {
        return field_4737;
    }

    /** render, as the entity renderer: hands on to the living entity's own render below. */
    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /**
     * render: poses the model (age plus tick delta as animation progress; no limb or head motion
     * in the stand-in), draws it in the entity's texture, then runs every feature layer.
     */
    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        float age = entity.field_6012 + tickDelta;
        field_4737.method_2819(entity, 0f, 0f, age, 0f, 0f);
        class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_23578(method_3931(entity)));
        field_4737.method_2828(matrices, vertices, light, class_4608.field_21444, 0xFFFFFFFF);
        for (class_3887<T, M> feature : field_4738) {
            feature.method_4199(matrices, vertexConsumers, light, entity, 0f, 0f, tickDelta, age, 0f, 0f);
        }
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** setupTransforms: turns the pose to the body's yaw; the stand-in draws unturned. */
    protected void method_4058(T entity, class_4587 matrices, float animationProgress, float bodyYaw,
            float tickDelta, float scale) {
    }
}
