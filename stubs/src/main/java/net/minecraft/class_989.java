// Stand-in for Minecraft's HeldItemFeatureRenderer (intermediary class_989), written from this mod's calls.
package net.minecraft;

/** The layer drawing what a living entity holds in its hands; the stand-in draws nothing. */
public class class_989<T extends class_1309, M extends class_583<T> & class_3881> extends class_3887<T, M> {
    public class_989(class_3883<T, M> context, class_759 heldItemRenderer) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity,
            float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
    }
}
