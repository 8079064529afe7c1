// Stand-in for Minecraft's RotationAxis (intermediary class_7833), written from this mod's calls.
package net.minecraft;

import org.joml.Quaternionf;

/** A rotation about one fixed axis. */
@FunctionalInterface
public interface class_7833 {
    /** POSITIVE_X. */
    class_7833 field_40714 = deg -> new Quaternionf().rotationX((float) Math.toRadians(deg));
    /** POSITIVE_Y. */
    class_7833 field_40716 = deg -> new Quaternionf().rotationY((float) Math.toRadians(deg));
    /** POSITIVE_Z. */
    class_7833 field_40718 = deg -> new Quaternionf().rotationZ((float) Math.toRadians(deg));

    /** rotationDegrees. */
    Quaternionf rotationDegrees(float degrees);
}
