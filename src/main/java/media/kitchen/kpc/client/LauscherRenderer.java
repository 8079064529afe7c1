/*
 * Draws the Lauscher with one fixed base texture and a shadow radius of 0.5, plus a GlowLayer that
 * overlays a glow texture. The layer's colour and alpha come from glow(), which is recomputed for
 * each entity on every frame.
 */
package media.kitchen.kpc.client;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.client.model.LauscherModel;
import media.kitchen.kpc.entity.LauscherEntity;
import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5617;
import net.minecraft.class_927;

/** Ear glow in the genome's ear colour, pulsing fast while attacking and slowly otherwise. */
public class LauscherRenderer extends class_927<LauscherEntity, LauscherModel> {
    private static final class_2960 TEXTURE =
        Constants.id("textures/entity/lauscher.png");
    private static final class_2960 GLOW =
        Constants.id("textures/entity/lauscher_glow.png");

    public LauscherRenderer(class_5617.class_5618 ctx) {
        super(ctx, new LauscherModel(ctx.method_32167(KpcModelLayers.LAUSCHER)), 0.5f);
        method_4046(new GlowLayer<>(this, GLOW, LauscherRenderer::glow));
    }

    @Override
    public class_2960 method_3931(LauscherEntity e) {
        return TEXTURE;
    }

    /**
     * Alpha is 0.25 + 0.75 * pulse, where pulse is a squared sine mapped into 0..1, so the glow
     * never falls below a quarter. The entity id is added to the phase, so separate Lauschers
     * don't pulse in step. The rate is 0.9 when method_6510 is true and 0.18 otherwise.
     */
    private static int glow(LauscherEntity e) {
        float rate = e.method_6510() ? 0.9f : 0.18f;
        float pulse = (float) Math.pow(0.5f + 0.5f * class_3532.method_15374(
            e.field_6012 * rate + e.method_5628()), 2);
        CreaturesSpec.LauscherGenetics genetics = KpcSpecHolder.get().creatures().lauscher().genetics();
        // Clamps the genome's colour index into the list: with four colours, 7 becomes 3 and -1
        // becomes 0.
        int idx = Math.min(genetics.earColors().size() - 1, Math.max(0, e.genome().earColor()));
        double[] rgb = genetics.earColors().get(idx);
        return GlowLayer.argb(0.25f + 0.75f * pulse,
            (float) rgb[0], (float) rgb[1], (float) rgb[2]);
    }
}
