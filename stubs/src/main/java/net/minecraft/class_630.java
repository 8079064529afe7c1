// Stand-in for Minecraft's ModelPart (intermediary class_630), written from this mod's calls.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Quaternionf;

/**
 * One bone of an entity model: its pose (pivot, rotation, scale, visibility), its boxes and its
 * named children. Poses are kept so they can be read back; drawing only feeds each visible box's
 * corners to the vertex consumer.
 */
public final class class_630 {

    /** Stand-in for Minecraft's ModelPart.Cuboid (intermediary class_630.class_628): one box, in pixels. */
    public static final class class_628 {
        private final float minX;
        private final float minY;
        private final float minZ;
        private final float maxX;
        private final float maxY;
        private final float maxZ;

        public class_628(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }
    }

    /** pivotX, pivotY, pivotZ (pixels). */
    public float field_3657;
    public float field_3656;
    public float field_3655;
    /** pitch, yaw, roll (radians). */
    public float field_3654;
    public float field_3675;
    public float field_3674;
    /** xScale, yScale, zScale. */
    public float field_37938 = 1f;
    public float field_37939 = 1f;
    public float field_37940 = 1f;
    /** visible. */
    public boolean field_3665 = true;

    private final List<class_628> cuboids;
    private final Map<String, class_630> children;
    private class_5603 defaultTransform = class_5603.field_27701;

    public class_630(List<class_628> cuboids, Map<String, class_630> children) {
        this.cuboids = cuboids;
        this.children = children;
    }

    /** setTransform. */
    public void method_32085(class_5603 transform) {
        field_3657 = transform.pivotX();
        field_3656 = transform.pivotY();
        field_3655 = transform.pivotZ();
        field_3654 = transform.pitch();
        field_3675 = transform.yaw();
        field_3674 = transform.roll();
    }

    /** setDefaultTransform. */
    public void method_41921(class_5603 transform) {
        this.defaultTransform = transform;
    }

    /** resetTransform: back to the default pivot and rotation, at scale 1. */
    public void method_41923() {
        method_32085(defaultTransform);
        field_37938 = field_37939 = field_37940 = 1f;
    }

    /** copyTransform: takes the other part's pivot and rotation. */
    public void method_17138(class_630 other) {
        field_3657 = other.field_3657;
        field_3656 = other.field_3656;
        field_3655 = other.field_3655;
        field_3654 = other.field_3654;
        field_3675 = other.field_3675;
        field_3674 = other.field_3674;
        field_37938 = other.field_37938;
        field_37939 = other.field_37939;
        field_37940 = other.field_37940;
    }

    /** hasChild. */
    public boolean method_41919(String name) {
        return children.containsKey(name);
    }

    /** getChild: throws when there is no child of that name. */
    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** traverse: this part, then every descendant. */
    public Stream<class_630> method_32088() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(class_630::method_32088));
    }

    /** rotate(matrices): moves the matrix to this part's pivot, then rotates and scales it. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        if (field_3654 != 0f || field_3675 != 0f || field_3674 != 0f) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (field_37938 != 1f || field_37939 != 1f || field_37940 != 1f) {
            matrices.method_22905(field_37938, field_37939, field_37940);
        }
    }

    /**
     * render(matrices, vertices, light, overlay, color): nothing when hidden; otherwise the eight
     * corners of each box, then the children, in this part's pose.
     */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        if (!field_3665) return;
        matrices.method_22903();
        method_22703(matrices);
        for (class_628 c : cuboids) {
            for (int i = 0; i < 8; i++) {
                float x = (i & 1) == 0 ? c.minX : c.maxX;
                float y = (i & 2) == 0 ? c.minY : c.maxY;
                float z = (i & 4) == 0 ? c.minZ : c.maxZ;
                vertices.method_56824(matrices.method_23760(), x / 16f, y / 16f, z / 16f)
                        .method_39415(color)
                        .method_22913(0f, 0f)
                        .method_22922(overlay)
                        .method_60803(light)
                        .method_60831(matrices.method_23760(), 0f, 1f, 0f);
            }
        }
        for (class_630 child : children.values()) {
            child.method_22699(matrices, vertices, light, overlay, color);
        }
        matrices.method_22909();
    }
}
