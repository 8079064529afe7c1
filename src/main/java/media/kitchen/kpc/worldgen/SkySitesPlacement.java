package media.kitchen.kpc.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import media.kitchen.kpc.content.KpcFeatures;
import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.spec.GravitySpec;

import net.minecraft.class_1923;
import net.minecraft.class_2382;
import net.minecraft.class_4076;
import net.minecraft.class_6872;
import net.minecraft.class_6873;
import net.minecraft.class_6874;
import net.minecraft.class_6875;
import net.minecraft.class_7869;

/**
 * Structure placement on the sky's island sites: a structure is placed in the
 * chunk that holds the center of its cell's site.
 */
public class SkySitesPlacement extends class_6872 {

    /**
     * Only the shared placement fields are serialized. The spacing is read from the current spec
     * on construction.
     */
    public static final MapCodec<SkySitesPlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> method_41637(instance).apply(instance, SkySitesPlacement::new));

    public SkySitesPlacement(class_2382 locateOffset, class_6874.class_7154 method, float frequency, int salt, Optional<class_6874.class_7152> exclusionZone) {
        // Spacing is one site cell in chunks, with no separation.
        super(locateOffset, method, frequency, salt, exclusionZone, cellChunks(), 0, class_6873.field_36421);
    }

    @Override
    public class_6875<?> method_40166() {
        return KpcFeatures.SKY_SITES_PLACEMENT.get();
    }

    private static int cellChunks() {
        // Blocks per cell are divided by 16 into chunks, floored at 1 so the spacing is never
        // zero: 512 gives 32, 8 gives 1.
        return Math.max(1, SkySites.island().siteCellBlocks() >> 4);
    }

    /**
     * True on the chunk holding the center of its cell's site. Also records
     * the level seed's world key for {@link #method_40169}.
     */
    @Override
    protected boolean method_40168(class_7869 state, int chunkX, int chunkZ) {
        // Recording the key here lets method_40169, which only receives the seed, find sites under
        // the same key.
        long key = SkySites.worldKey(state.method_46713().method_42371());
        SkySites.remember(state.method_46714(), key);
        return SkySites.siteInChunk(key, chunkX, chunkZ).isPresent();
    }

    @Override
    public class_1923 method_40169(long levelSeed, int chunkX, int chunkZ) {
        GravitySpec.Island island = SkySites.island();
        int cx = GravityRules.cellOf(island, class_4076.method_18688(chunkX));
        int cz = GravityRules.cellOf(island, class_4076.method_18688(chunkZ));
        return SkySites.siteOfCell(SkySites.keyForSeed(levelSeed), cx, cz)
                .map(site -> new class_1923(class_4076.method_18675(site.centerX()), class_4076.method_18675(site.centerZ())))
                // No site in this cell: fall back to the cell's corner chunk.
                .orElseGet(() -> new class_1923(cx * cellChunks(), cz * cellChunks()));
    }
}
