// Stand-in for Minecraft's VertexConsumer (intermediary class_4588), written from this mod's calls.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Takes vertices one attribute at a time; every call returns the consumer for chaining. */
public interface class_4588 {

    /** vertex(x, y, z): starts a vertex at the given position. */
    class_4588 method_22912(float x, float y, float z);

    /** color(r, g, b, a) in 0-255. */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** texture(u, v). */
    class_4588 method_22913(float u, float v);

    /** overlay(packed uv). */
    class_4588 method_22922(int overlay);

    /** light(packed uv). */
    class_4588 method_60803(int light);

    /** normal(entry, x, y, z). */
    class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z);

    /** vertex(matrix, x, y, z): the position is transformed by the matrix first. */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x(), p.y(), p.z());
    }

    /** vertex(entry, x, y, z): the position is transformed by the entry's matrix first. */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    /** color(r, g, b, a) in 0-1. */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_1336((int) (red * 255f), (int) (green * 255f), (int) (blue * 255f), (int) (alpha * 255f));
    }

    /** color(packed ARGB). */
    default class_4588 method_39415(int argb) {
        return method_1336((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF);
    }
}
