/*
 * Renders the fire bow shooter with a fixed texture, a class_989 layer built from the context's
 * method_43338, and an orange glow overlay. The glow alpha flickers from the product of two sines
 * and is forced to full while the cast animation runs.
 */
package media.kitchen.kpc.client;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.client.model.FireBowShooterModel;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.entity.FireBowShooterEntity;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5617;
import net.minecraft.class_927;
import net.minecraft.class_989;

public class FireBowShooterRenderer extends class_927<FireBowShooterEntity, FireBowShooterModel> {
    private static final class_2960 TEXTURE = Constants.id("textures/entity/fire_bow_shooter.png");
    private static final class_2960 GLOW = Constants.id("textures/entity/fire_bow_shooter_glow.png");

    public FireBowShooterRenderer(class_5617.class_5618 ctx) {
        super(ctx, new FireBowShooterModel(ctx.method_32167(KpcModelLayers.FIRE_BOW_SHOOTER)), 0.5f);
        // Registered before the glow layer, so the glow is added after it.
        method_4046(new class_989<>(this, ctx.method_43338()));
        method_4046(new GlowLayer<>(this, GLOW, FireBowShooterRenderer::glow));
    }

    @Override
    public class_2960 method_3931(FireBowShooterEntity entity) {
        return TEXTURE;
    }

    /** Bright ember-glow that flickers like open flame and flares while
     *  casting. */
    private static int glow(FireBowShooterEntity e) {
        // The product of the two sines stays in -1..1, giving a flicker of 0.4..1.0. The 0.9 and
        // 0.37 rates beat against each other, so the flicker never settles into a steady rhythm.
        float flicker = 0.7f + 0.3f * class_3532.method_15374(e.field_6012 * 0.9f) * class_3532.method_15374(e.field_6012 * 0.37f);
        if (e.castAnimation.method_41327()) flicker = 1f;
        // The colour is fixed; only the alpha varies.
        return GlowLayer.argb(flicker, 1f, 0.60f, 0.18f);
    }
}
