// Stand-in for Minecraft's SinglePartEntityModel (intermediary class_5597), written from this mod's calls.
package net.minecraft;

import java.util.Optional;

/** An entity model that is one part tree under a single root. */
public abstract class class_5597<E extends class_1297> extends class_583<E> {
    protected class_5597() {
    }

    /** getPart: the root of the tree. */
    public abstract class_630 method_32008();

    /** getChild(name): the part of that name anywhere in the tree. */
    public Optional<class_630> method_41909(String name) {
        return method_32008().method_32088()
                .filter(part -> part.method_41919(name))
                .findFirst()
                .map(part -> part.method_32086(name));
    }

    /**
     * updateAnimation(state, animation, animationProgress): the stand-in does not play keyframe
     * clips, so the pose stays as setAngles left it.
     */
    protected void method_43781(class_7094 state, class_7184 animation, float animationProgress) {
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        method_32008().method_22699(matrices, vertices, light, overlay, color);
    }
}
