/*
 * Renders the Donar with one fixed texture and a pale-blue glow overlay whose alpha glow computes
 * per frame. A slow two-sine beat sets the base, and occasional flashes are added on top. Anger
 * replaces this with a high floor, and a bolt or slam forces full alpha.
 */
package media.kitchen.kpc.client;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.client.model.DonarModel;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.entity.DonarEntity;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5617;
import net.minecraft.class_927;

public class DonarRenderer extends class_927<DonarEntity, DonarModel> {
    private static final class_2960 TEXTURE = Constants.id("textures/entity/donar.png");
    private static final class_2960 GLOW = Constants.id("textures/entity/donar_glow.png");

    public DonarRenderer(class_5617.class_5618 ctx) {
        super(ctx, new DonarModel(ctx.method_32167(KpcModelLayers.DONAR)), 1.1f);
        // The glow layer takes its render type from GLOW and calls glow once per rendered frame
        // for this entity.
        method_4046(new GlowLayer<>(this, GLOW, DonarRenderer::glow));
    }

    @Override
    public class_2960 method_3931(DonarEntity entity) {
        return TEXTURE;
    }

    /** Lightning-blue charge that flickers like unstable storm current,
     *  flaring bright when angered, on a slam or on a bolt. */
    private static int glow(DonarEntity e) {
        float t = e.field_6012 + e.method_5628() * 7.3f; // per-donar phase offset
        // A product of two sines stays in -1..1, so slow ranges over 0.25..0.65.
        float slow = 0.45f + 0.20f * class_3532.method_15374(t * 0.21f) * class_3532.method_15374(t * 0.07f + 1.1f);
        float flash = class_3532.method_15374(t * 1.9f) * class_3532.method_15374(t * 0.63f);
        // A flash adds 0.5 only when the fast product passes 0.55, so a can reach 1.15 before the
        // clamp.
        float a = slow + (flash > 0.55f ? 0.5f : 0f);
        // Anger overrides the beat, giving 0.85, or 1.0 when flash passes 0.3.
        if (e.isAngered()) a = 0.85f + (flash > 0.3f ? 0.15f : 0f);
        // Checked last, so a bolt or slam wins over anger.
        if (e.boltAnimation.method_41327() || e.slamAnimation.method_41327()) a = 1f;
        // Math.min caps a at 1, e.g. 0.65 + 0.5 = 1.15 becomes 1.
        return GlowLayer.argb(Math.min(1f, a), 0.78f, 0.90f, 1f);
    }
}
