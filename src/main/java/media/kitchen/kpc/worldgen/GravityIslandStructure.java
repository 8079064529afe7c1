/*
 * Decides where a gravity island starts. For each chunk it derives a world key, asks SkySites for
 * an island site in that chunk and, only if there is one, returns a generation point at the site's
 * centre. That point's piece builder delegates to GravityIslandPieces.addPieces with the template
 * manager, the site and the height accessor. Chunks without a site yield nothing, so islands
 * appear only where SkySites places them.
 */
package media.kitchen.kpc.worldgen;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import media.kitchen.kpc.content.KpcFeatures;
import media.kitchen.rules.kpc.gravity.GravityRules;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3195;
import net.minecraft.class_7151;

/** Gravity island structure: generates only in chunks that {@link SkySites} assigns an island site. */
public class GravityIslandStructure extends class_3195 {
    public static final MapCodec<GravityIslandStructure> CODEC = method_42699(GravityIslandStructure::new);

    public GravityIslandStructure(class_3195.class_7302 settings) {
        super(settings);
    }

    @Override
    protected Optional<class_3195.class_7150> method_38676(class_3195.class_7149 ctx) {
        long key = SkySites.worldKey(ctx.comp_564().method_42371());
        // SkySites.remember runs before the site lookup, so it happens for every chunk examined,
        // whether or not a site is found.
        SkySites.remember(ctx.comp_567(), key);
        class_1923 chunk = ctx.comp_568();
        Optional<GravityRules.IslandSite> site =
                SkySites.siteInChunk(key, chunk.field_9181, chunk.field_9180);
        if (site.isEmpty()) return Optional.empty(); // no island site in this chunk
        GravityRules.IslandSite s = site.get();
        // The start position is the site centre, the same point the planet piece builds around.
        class_2338 center = new class_2338(s.centerX(), s.centerY(), s.centerZ());
        return Optional.of(new class_3195.class_7150(center,
                builder -> GravityIslandPieces.addPieces(builder, ctx.comp_565(), s,
                        ctx.comp_569())));
    }

    @Override
    public class_7151<?> method_41618() {
        return KpcFeatures.GRAVITY_ISLAND_STRUCTURE.get();
    }
}
