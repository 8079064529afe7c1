// Stand-in for Minecraft's ModelPartData (intermediary class_5610), written from this mod's calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The definition of one part: its boxes, rest pose and named children. */
public class class_5610 {
    private final List<class_630.class_628> cuboids;
    private final class_5603 transform;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    class_5610(List<class_630.class_628> cuboids, class_5603 transform) {
        this.cuboids = cuboids;
        this.transform = transform;
    }

    /** addChild(name, builder, transform): a child of the same name is replaced. */
    public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
        class_5610 child = new class_5610(List.copyOf(builder.cuboids()), transform);
        children.put(name, child);
        return child;
    }

    /** createPart(textureWidth, textureHeight): a fresh part tree in its rest pose. */
    public class_630 method_32112(int textureWidth, int textureHeight) {
        Map<String, class_630> parts = new LinkedHashMap<>();
        children.forEach((name, data) -> parts.put(name, data.method_32112(textureWidth, textureHeight)));
        class_630 part = new class_630(cuboids, parts);
        part.method_41921(transform);
        part.method_32085(transform);
        return part;
    }
}
