/*
 * Renders ancestor entities with a model, a texture chosen by each entity's ancestorId, and a glow
 * overlay tinted with the ancestor's crest colour. Each texture id is built once per ancestor id
 * and then reused from a shared cache. The glow layer calls glow every frame, which blends a sine
 * pulse into the alpha.
 */
package media.kitchen.kpc.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.client.model.AncestorModel;
import media.kitchen.kpc.client.model.KpcModelLayers;
import media.kitchen.kpc.entity.AncestorEntity;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5617;
import net.minecraft.class_927;

/** Ancestor renderer: per-ancestor texture + armour-crest glow overlay. */
public class AncestorRenderer extends class_927<AncestorEntity, AncestorModel> {
    private static final class_2960 GLOW = Constants.id("textures/entity/ancestor_glow.png");
    /**
     * Cache from ancestor id to texture id, shared by all instances; ConcurrentHashMap makes
     * computeIfAbsent atomic per key.
     */
    private static final Map<String, class_2960> TEXTURES = new ConcurrentHashMap<>();

    public AncestorRenderer(class_5617.class_5618 ctx) {
        super(ctx, new AncestorModel(ctx.method_32167(KpcModelLayers.ANCESTOR)), 0.9F);
        method_4046(new GlowLayer<>(this, GLOW, AncestorRenderer::glow));
    }

    @Override
    public class_2960 method_3931(AncestorEntity entity) {
        // Each id builds its path once, e.g. "elder" gives "textures/entity/ancestor_elder.png";
        // later calls return the cached value.
        return TEXTURES.computeIfAbsent(entity.ancestorId(),
                id -> Constants.id("textures/entity/ancestor_" + id + ".png"));
    }

    /** Armour-crest glow that pulses faster with the ancestor's phase and flares
     *  while it is roaring or casting. */
    private static int glow(AncestorEntity e) {
        int c = e.ancestor().crest();
        // The sine term spans -1..1, so the alpha pulse stays within 0.4..1.0; the rate rises from
        // 0.12 at phase 0 to 0.22 at phase 1.
        float pulse = 0.7f + 0.3f * class_3532.method_15374(e.field_6012 * (0.12f + 0.10f * e.phase()));
        if (e.roarAnimation.method_41327() || e.castAnimation.method_41327()) pulse = 1f;
        // Crest is read as 0xRRGGBB, e.g. 0xFF8800 gives r 1.0, g ≈0.53, b 0, with the pulse as
        // alpha.
        return GlowLayer.argb(pulse, ((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f,
                (c & 0xFF) / 255f);
    }
}
