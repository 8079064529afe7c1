/*
 * Renders drakes with a texture and a glow colour, both chosen by the element id the entity
 * reports. Texture ids are built lazily per element and cached. Glow colours come from a fixed
 * table of seven elements, and any other id falls back to fire's colour. Alpha pulses per drake
 * and goes to full while a cast animation runs.
 */
package media.kitchen.kpc.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.client.model.DrakeModel;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.entity.DrakeEntity;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5617;
import net.minecraft.class_927;

/** Drake renderer: element-themed texture + cast-energy glow overlay. */
public class DrakeRenderer extends class_927<DrakeEntity, DrakeModel> {
    private static final class_2960 GLOW = Constants.id("textures/entity/drake_glow.png");
    /**
     * Cache from element id to texture id, filled by computeIfAbsent in method_3931.
     */
    private static final Map<String, class_2960> TEXTURES = new ConcurrentHashMap<>();
    /**
     * Immutable RGB table in 0..1 per element; keys must match the strings getElementId returns,
     * or the fire entry is used instead.
     */
    private static final Map<String, float[]> GLOW_COLORS = Map.of(
            "fire", new float[]{1f, 0.59f, 0.16f},
            "lightning", new float[]{0.59f, 0.88f, 1f},
            "earth", new float[]{0.83f, 0.69f, 0.25f},
            "dust", new float[]{0.95f, 0.88f, 0.64f},
            "air", new float[]{0.78f, 0.95f, 1f},
            "water", new float[]{0.47f, 0.87f, 1f},
            "wood", new float[]{0.60f, 0.91f, 0.36f});

    public DrakeRenderer(class_5617.class_5618 ctx) {
        super(ctx, new DrakeModel(ctx.method_32167(KpcModelLayers.DRAKE)), 0.8f);
        method_4046(new GlowLayer<>(this, GLOW, DrakeRenderer::glowColor));
    }

    @Override
    public class_2960 method_3931(DrakeEntity entity) {
        // For example, "water" builds "textures/entity/drake_water.png" once. An element missing
        // from GLOW_COLORS still gets its own texture path here.
        return TEXTURES.computeIfAbsent(entity.getElementId(),
                id -> Constants.id("textures/entity/drake_" + id + ".png"));
    }

    /** Element-coloured aura that pulses gently, flaring while a spell is cast. */
    private static int glowColor(DrakeEntity e) {
        // Fallback, e.g. an id of "void" is tinted with fire's {1, 0.59, 0.16}.
        float[] c = GLOW_COLORS.getOrDefault(e.getElementId(), GLOW_COLORS.get("fire"));
        // Adding the entity's method_5628 value to the tick count offsets each drake's phase, so
        // nearby drakes do not pulse in step; the pulse ranges over 0.5..1.0.
        float pulse = 0.75f + 0.25f * class_3532.method_15374((e.field_6012 + e.method_5628()) * 0.15f);
        if (e.castAnimation.method_41327()) pulse = 1.0f; // brighter while channelling
        // The pulse becomes alpha, and the element colour becomes RGB.
        return GlowLayer.argb(pulse, c[0], c[1], c[2]);
    }
}
