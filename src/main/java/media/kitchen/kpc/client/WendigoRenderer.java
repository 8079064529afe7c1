/*
 * Renders the wendigo with a texture chosen by its variant and adds a glow layer whose colour
 * comes from glow. glow returns a packed ARGB value: a fade from near white back to the base tint
 * while glinting, otherwise the base tint with a state-dependent pulsing alpha.
 */
package media.kitchen.kpc.client;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.client.model.WendigoModel;
import media.kitchen.kpc.entity.WendigoEntity;
import media.kitchen.rules.kpc.creatures.WendigoRules;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5617;
import net.minecraft.class_927;

/** Variant-textured renderer with a pulsing glow overlay that brightens while glinting. */
public final class WendigoRenderer extends class_927<WendigoEntity, WendigoModel> {

    private static final class_2960 GLOW = Constants.id("textures/entity/wendigo_glow.png");
    private static final Map<WendigoRules.Variant, class_2960> TEXTURES =
            new EnumMap<>(WendigoRules.Variant.class);

    static {
        for (WendigoRules.Variant v : WendigoRules.Variant.values()) {
            // Locale.ROOT keeps the lowercase file name independent of the default locale.
            TEXTURES.put(v, Constants.id("textures/entity/wendigo_" + v.name().toLowerCase(Locale.ROOT) + ".png"));
        }
    }

    public WendigoRenderer(class_5617.class_5618 ctx) {
        super(ctx, new WendigoModel(ctx.method_32167(KpcModelLayers.WENDIGO)), 0.6f);
        this.method_4046(new GlowLayer<>(this, GLOW, WendigoRenderer::glow));
    }

    @Override
    public class_2960 method_3931(WendigoEntity e) {
        return TEXTURES.get(e.variant());
    }

    private static int glow(WendigoEntity e) {
        if (e.glinting()) {
            // t is the remaining glint time over 14 ticks; for example, 7 ticks left gives t = 0.5
            // and green 0.955.
            float t = (e.glintUntil - e.field_6012) / 14.0f;
            // starts near white and fades back to the base tint
            return GlowLayer.argb(1.0f, 0.67f + 0.33f * t, 0.91f + 0.09f * t, 1.0f);
        }
        float a;
        // While method_6510 is true, the glow stays at full alpha without pulsing.
        if (e.method_6510()) {
            a = 1.0f;
        } else if (e.state().crouched()) {
            // Crouched, alpha pulses slowly around 0.3 by ±0.08; otherwise it pulses twice as fast
            // around 0.55 by ±0.2.
            a = 0.3f + 0.08f * class_3532.method_15374(e.field_6012 * 0.05f);
        } else {
            a = 0.55f + 0.2f * class_3532.method_15374(e.field_6012 * 0.1f);
        }
        return GlowLayer.argb(a, 0.67f, 0.91f, 1.0f);
    }
}
