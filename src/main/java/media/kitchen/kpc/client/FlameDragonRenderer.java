/*
 * Draws the flame dragon head model pointed along the entity's heading vector and scaled by its
 * extension. It makes a body pass and, when KpcPrefs.glowLayers is set, a second pass with the
 * glow texture. Render does nothing while the extension is 0.01 or less. Otherwise it pushes a
 * pose, rotates for yaw then pitch, scales, flips and offsets the model, animates it with
 * tick-plus-partial time, and draws at a fixed light value. The pose is popped before the base
 * render runs.
 */
package media.kitchen.kpc.client;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.client.model.FlameDragonModel;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.entity.FlameDragonEntity;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Matrix4f;

/**
 * Renders the Flame Dragon's head mesh, turned along its heading and scaled by
 * its extension, fullbright, with an optional pulsing glow pass. Nothing is
 * drawn while the extension is near zero.
 */
public class FlameDragonRenderer extends class_897<FlameDragonEntity> {
    private static final class_2960 TEXTURE = Constants.id("textures/entity/flame_dragon.png");
    private static final class_2960 GLOW = Constants.id("textures/entity/flame_dragon_glow.png");
    private static final class_2960 RIBBON = Constants.id("textures/entity/flame_ribbon.png");

    /**
     * Built once in the constructor from the FLAME_DRAGON layer; its angles are set again on every
     * render.
     */
    private final FlameDragonModel model;

    public FlameDragonRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.model = new FlameDragonModel(ctx.method_32167(KpcModelLayers.FLAME_DRAGON));
        this.field_4673 = 0f;
    }

    @Override
    public class_2960 method_3931(FlameDragonEntity entity) {
        return TEXTURE;
    }

    @Override
    public void method_3936(FlameDragonEntity e, float yaw, float partial, class_4587 pose,
                       class_4597 buffers, int light) {
        float ext = e.extension();
        // Returning here also skips the base render, so nothing at all is drawn near zero
        // extension.
        if (ext <= 0.01f) return;

        e.method_30950(partial);
        field_4676.field_4686.method_19326();

        // Adding the partial tick keeps the animation and pulse smooth between ticks.
        float time = e.field_6012 + partial;
        class_243 h = e.headingVec();

        // yaw / pitch so the head mesh points down the heading
        float headYaw = (float) Math.toDegrees(Math.atan2(h.field_1352, h.field_1350));
        // Pitch is the elevation above the horizontal, e.g. (1, 1, 0) gives 45°; a straight-up
        // heading gives 90° because atan2 handles a zero horizontal length.
        float headPitch = (float) Math.toDegrees(Math.atan2(h.field_1351,
                Math.sqrt(h.field_1352 * h.field_1352 + h.field_1350 * h.field_1350)));

        pose.method_22903();
        pose.method_22907(class_7833.field_40716.rotationDegrees(headYaw));
        // Yaw is applied first, so this pitch turns the model within its already yawed frame; the
        // sign is negated.
        pose.method_22907(class_7833.field_40714.rotationDegrees(-headPitch));
        // grow the head mesh with the extension
        float headScale = 0.55f + 0.45f * ext;
        // The scale runs from 0.55 at extension 0 to 1.0 at extension 1, e.g. 0.775 at 0.5.
        pose.method_22905(headScale, headScale, headScale);
        // The negative x and y scales turn the model over. The next translation therefore happens
        // in the flipped space, where -1.501 moves the model 1.501 scaled units along the positive
        // rotated y.
        pose.method_22905(-1f, -1f, 1f);
        pose.method_46416(0f, -1.501f, 0f);
        // Only the time argument drives the animation; the other inputs are zero.
        model.method_2819(e, 0f, 0f, time, 0f, 0f);
        class_4588 body = buffers.getBuffer(class_1921.method_42600(TEXTURE));
        // 15728880 equals the 0xF000F0 that GlowLayer uses for self-lit drawing, so the passed
        // light is ignored. 0xFFFFFFFF leaves the model opaque and untinted.
        model.method_2828(pose, body, 15728880,
                class_4608.field_21444, 0xFFFFFFFF);
        // optional pulsing glow pass over the head
        if (KpcPrefs.glowLayers) {
            class_4588 glow = buffers.getBuffer(class_1921.method_23026(GLOW));
            // The pulse spans 0.5..1.0 and becomes the alpha of a warm tint over the same posed
            // model.
            float pulse = 0.75f + 0.25f * class_3532.method_15374(time * 0.8f);
            model.method_2828(pose, glow, 15728880,
                    class_4608.field_21444, GlowLayer.argb(pulse, 1f, 0.9f, 0.6f));
        }
        // Matches the push above and must come before the base render, so that render sees the
        // caller's pose.
        pose.method_22909();

        super.method_3936(e, yaw, partial, pose, buffers, light);
    }

    /** Beam width at normalised distance {@code t}, with a gentle shimmer. */
    private static float width(float t, float ext, float time) {
        float base = 0.22f + 0.33f * t;
        float shimmer = 1f + 0.12f * class_3532.method_15374(time * 1.7f + t * 9f);
        return base * shimmer * (0.6f + 0.4f * ext);
    }

    private static void quad(class_4588 vc, Matrix4f m, class_4587 pose, class_243 a, class_243 b,
                              class_243 side, float wa, float wb,
                              float va, float vb, float alphaA, float alphaB, boolean redirect) {
        // Warmer, paler tint when redirected.
        float r = 1f;
        float g = redirect ? 0.95f : 0.85f;
        float bl = redirect ? 0.75f : 0.45f;
        // front face
        vertex(vc, m, pose, a.method_1019(side.method_1021(wa)),
                0f, va, r, g, bl, alphaA);
        vertex(vc, m, pose, a.method_1020(side.method_1021(wa)),
                1f, va, r, g, bl, alphaA);
        vertex(vc, m, pose, b.method_1020(side.method_1021(wb)),
                1f, vb, r, g, bl, alphaB);
        vertex(vc, m, pose, b.method_1019(side.method_1021(wb)),
                0f, vb, r, g, bl, alphaB);
        // back face so the ribbon reads from both sides
        vertex(vc, m, pose, b.method_1019(side.method_1021(wb)),
                0f, vb, r, g, bl, alphaB);
        vertex(vc, m, pose, b.method_1020(side.method_1021(wb)),
                1f, vb, r, g, bl, alphaB);
        vertex(vc, m, pose, a.method_1020(side.method_1021(wa)),
                1f, va, r, g, bl, alphaA);
        vertex(vc, m, pose, a.method_1019(side.method_1021(wa)),
                0f, va, r, g, bl, alphaA);
    }

    private static void vertex(class_4588 vc, Matrix4f m, class_4587 pose, class_243 p,
                                float u, float v, float r, float g, float b, float a) {
        vc.method_22918(m, (float) p.field_1352, (float) p.field_1351, (float) p.field_1350)
                .method_22915(r, g, b, a)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(15728880)
                .method_60831(pose.method_23760(), 0f, 1f, 0f);
    }
}
