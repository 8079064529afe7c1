package media.kitchen.kpc.client;

import java.util.function.ToIntFunction;

import media.kitchen.kpc.KpcPrefs;

import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_583;

/**
 * Small shared layer that draws a mob's glow pass as an overlay, self-lit
 * (vertex light maxed, eyes-style render type), tinted per entity by the
 * supplied ARGB function.
 */
public class GlowLayer<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    private final class_1921 renderType;
    private final ToIntFunction<T> colorArgb;

    public GlowLayer(class_3883<T, M> parent, class_2960 glowTexture,
                     ToIntFunction<T> colorArgb) {
        super(parent);
        // Built once per layer, not per frame.
        this.renderType = class_1921.method_23026(glowTexture);
        this.colorArgb = colorArgb;
    }

    @Override
    public void method_4199(class_4587 poseStack, class_4597 buffers, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // Skip invisible entities, and honour the "Glow layers" preference.
        if (entity.method_5767() || !KpcPrefs.glowLayers) return;
        class_4588 vc = buffers.getBuffer(renderType);
        // self-lit: max world light so the glow doesn't darken with the scene
        this.method_17165().method_2828(poseStack, vc, 0xF000F0,
                class_4608.field_21444, colorArgb.applyAsInt(entity));
    }

    /** Pack 0-1 ARGB components into the int the model render call expects. */
    public static int argb(float a, float r, float g, float b) {
        // Alpha occupies the top byte, e.g. argb(1, 1, 0.6, 0.18) gives 0xFFFF992E. Full alpha
        // sets the sign bit, so opaque colours are negative ints.
        return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(float v) {
        // Rounds to the nearest step (0.5 gives 128) and saturates, so 1.15 becomes 255 and
        // negatives become 0.
        return Math.max(0, Math.min(255, (int) (v * 255f + 0.5f)));
    }
}
