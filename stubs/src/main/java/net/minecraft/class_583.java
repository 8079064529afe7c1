// Stand-in for Minecraft's EntityModel (intermediary class_583), written from this mod's calls.
package net.minecraft;

/** A model posed from an entity each frame. */
public abstract class class_583<T extends class_1297> extends class_3879 {
    protected class_583() {
    }

    /** setAngles(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch). */
    public abstract void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress,
            float headYaw, float headPitch);
}
