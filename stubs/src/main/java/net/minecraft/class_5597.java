// Stand-in for Minecraft's SinglePartEntityModel (intermediary class_5597), written from this mod's calls.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.joml.Vector3f;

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
     * updateAnimation(state, animation, animationProgress): while the state runs, each channel's
     * value at the time since the clip started (20 ticks to a second; held at the last keyframe
     * past the clip's length unless it loops), blended linearly between keyframes, is laid on the
     * bone of that name: rotations and positions (y up) as offsets from the pose, scales as
     * factors. Bones the model lacks are skipped.
     */
    protected void method_43781(class_7094 state, class_7184 animation, float animationProgress) {
        if (!state.method_41327()) return;
        float seconds = (animationProgress - state.startAge()) / 20f;
        float length = animation.lengthInSeconds();
        seconds = animation.looping() && length > 0 ? seconds % length : Math.min(seconds, length);
        for (Map.Entry<String, List<class_7179>> bone : animation.boneAnimations().entrySet()) {
            Optional<class_630> found = method_41909(bone.getKey());
            if (found.isEmpty()) continue;
            class_630 part = found.get();
            for (class_7179 channel : bone.getValue()) {
                Vector3f v = valueAt(channel.keyframes(), seconds);
                if (channel.target() == class_7179.class_7183.field_37887) {
                    part.field_3654 += v.x();
                    part.field_3675 += v.y();
                    part.field_3674 += v.z();
                } else if (channel.target() == class_7179.class_7183.field_37886) {
                    part.field_3657 += v.x();
                    part.field_3656 -= v.y();
                    part.field_3655 += v.z();
                } else {
                    part.field_37938 *= v.x();
                    part.field_37939 *= v.y();
                    part.field_37940 *= v.z();
                }
            }
        }
    }

    /** A channel's value at a time: linear between the keyframes around it, the end value outside them. */
    private static Vector3f valueAt(class_7186[] keys, float seconds) {
        if (seconds <= keys[0].timestamp()) return keys[0].target();
        for (int i = 1; i < keys.length; i++) {
            class_7186 a = keys[i - 1], b = keys[i];
            if (seconds <= b.timestamp()) {
                float f = (seconds - a.timestamp()) / Math.max(1e-6f, b.timestamp() - a.timestamp());
                return new Vector3f(a.target()).lerp(b.target(), f);
            }
        }
        return keys[keys.length - 1].target();
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        method_32008().method_22699(matrices, vertices, light, overlay, color);
    }
}
