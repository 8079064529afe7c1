// Stand-in for Minecraft's RenderLayer (intermediary class_1921), written from this mod's calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A render layer: a named way of drawing, with the texture it draws for entity layers. Layers are
 * cached, so the same kind and texture give the same instance.
 */
public class class_1921 {
    private static final Map<String, class_1921> CACHE = new ConcurrentHashMap<>();

    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    private static class_1921 of(String name, class_2960 texture) {
        return CACHE.computeIfAbsent(name + "|" + texture, k -> new class_1921(name, texture));
    }

    /** getCutoutMipped. */
    public static class_1921 method_23579() {
        return of("cutout_mipped", null);
    }

    /** getCutout. */
    public static class_1921 method_23581() {
        return of("cutout", null);
    }

    /** getEyes(texture): self-lit overlay. */
    public static class_1921 method_23026(class_2960 texture) {
        return of("eyes", texture);
    }

    /** getEntityCutoutNoCull(texture). */
    public static class_1921 method_23578(class_2960 texture) {
        return of("entity_cutout_no_cull", texture);
    }

    /** getEntityTranslucent(texture). */
    public static class_1921 method_23580(class_2960 texture) {
        return of("entity_translucent", texture);
    }

    /** getEntityTranslucentEmissive(texture). */
    public static class_1921 method_42600(class_2960 texture) {
        return of("entity_translucent_emissive", texture);
    }

    /** Texture the layer draws with; null for block layers. */
    public class_2960 texture() {
        return texture;
    }

    @Override
    public String toString() {
        return name + (texture == null ? "" : "[" + texture + "]");
    }
}
