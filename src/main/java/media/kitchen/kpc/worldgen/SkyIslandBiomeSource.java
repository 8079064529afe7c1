package media.kitchen.kpc.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.kpc.world.RegionRules;
import media.kitchen.rules.spec.BiomesSpec;
import media.kitchen.rules.spec.GravitySpec;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2960;
import net.minecraft.class_4766;
import net.minecraft.class_5321;
import net.minecraft.class_5742;
import net.minecraft.class_6544;
import net.minecraft.class_6880;
import net.minecraft.class_6903;
import net.minecraft.class_7871;
import net.minecraft.class_7924;

/**
 * The sky dimension's biome source: wraps a base biome source and lays the
 * island biomes, the region kinds and the cave regions over it.
 *
 * <p>
 * The wrapped source is kept as {@link #base} and delegated to wholesale
 * whenever the biomes layer is off or the catalogue is empty.
 *
 * <p>
 * The layer: columns get their kind from {@link RegionRules} and remap the
 * base pick through their kind's table, and a column inside a cave region
 * re-rolls to a cave biome instead.
 */
public class SkyIslandBiomeSource extends class_1966 {

    public static final class_5321<class_1959> SKYWARD_MEADOW = class_5321.method_29179(class_7924.field_41236,
            Constants.id("skyward_meadow"));
    public static final class_5321<class_1959> SKYWARD_CRAG = class_5321.method_29179(class_7924.field_41236,
            Constants.id("skyward_crag"));

    /**
     * Only the base source is serialized; the biome lookup comes from the registry ops at decode
     * time, so the spec tables are rebuilt on every decode.
     */
    public static final MapCodec<SkyIslandBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(class_1966.field_24713.fieldOf("base").forGetter(SkyIslandBiomeSource::base),
            class_6903.method_46636(class_7924.field_41236)).apply(instance, SkyIslandBiomeSource::new));

    /** Factor by which climate parameters are quantized. */
    private static final double QUANT = 10000.0;

    private final class_1966 base;
    private final class_6880<class_1959> meadow;
    private final class_6880<class_1959> crag;
    /** Biomes spec snapshot taken when this source is built. */
    private final BiomesSpec spec;
    /** Per spec region kind (index-aligned with {@code kinds}): source biome key → target biome holder. */
    private final List<Map<class_5321<class_1959>, class_6880<class_1959>>> kindRemaps = new ArrayList<>();
    /** Cave kind id → holder, for the re-roll. */
    private final Map<String, class_6880<class_1959>> caveHolders = new HashMap<>();
    /** Every resolved biome for {@code possibleBiomes}: kind targets + cave biomes. */
    private final List<class_6880<class_1959>> catalogue = new ArrayList<>();

    /**
     * The spec is read once here, so later spec changes do not reach an already built source.
     */
    public SkyIslandBiomeSource(class_1966 base, class_7871<class_1959> biomes) {
        this.base = base;
        meadow = biomes.method_46747(SKYWARD_MEADOW);
        crag = biomes.method_46747(SKYWARD_CRAG);
        spec = KpcSpecHolder.get().biomes();

        // Holders are resolved once and shared across kinds and caves; the
        // unique set doubles as the possibleBiomes catalogue.
        Map<String, class_6880<class_1959>> resolved = new LinkedHashMap<>();
        // Every kind adds exactly one map, even an empty one, so a kind index from RegionRules
        // also indexes kindRemaps.
        for (BiomesSpec.Kind kind : spec.regions().kinds()) {
            Map<class_5321<class_1959>, class_6880<class_1959>> remap = new HashMap<>();
            for (Map.Entry<String, String> entry : kind.remap().entrySet()) {
                class_6880<class_1959> to = resolve(biomes, entry.getValue(), resolved);
                if (to == null) {
                    continue; // resolve already warned
                }
                // Source keys are not checked against the registry; one that names no biome simply
                // never matches a base pick.
                remap.put(class_5321.method_29179(class_7924.field_41236, class_2960.method_60654(entry.getKey())), to);
            }
            kindRemaps.add(remap);
        }
        for (BiomesSpec.CaveKind kind : spec.caves().kinds()) {
            class_6880<class_1959> holder = resolve(biomes, kind.id(), resolved);
            if (holder != null) {
                // A cave id that does not resolve is left out, so a roll landing on it falls
                // through to the kind remap.
                caveHolders.put(kind.id(), holder);
            }
        }
        // Insertion order is first resolution, kind targets before caves, and a biome shared by
        // several kinds or caves appears once.
        catalogue.addAll(resolved.values());
    }

    /**
     * Resolves {@code id} into the shared holder cache ({@code null} plus a warning
     * when the registry has no such biome). Only ids that actually resolve are
     * cached, so a repeated unknown id is looked up and warned about again.
     */
    private static class_6880<class_1959> resolve(class_7871<class_1959> biomes, String id,
            Map<String, class_6880<class_1959>> cache) {
        class_6880<class_1959> cached = cache.get(id);
        if (cached != null) {
            return cached;
        }
        Optional<class_6880.class_6883<class_1959>> holder = biomes.method_46746(class_5321.method_29179(class_7924.field_41236, class_2960.method_60654(id)));
        if (holder.isEmpty()) {
            Constants.LOG.warn("[kpc] biomes.json names an unknown biome {}; that remap is skipped", id);
            return null;
        }
        cache.put(id, holder.get());
        return holder.get();
    }

    public class_1966 base() {
        return base;
    }

    @Override
    protected MapCodec<? extends class_1966> method_28442() {
        return CODEC;
    }

    @Override
    protected Stream<class_6880<class_1959>> method_49494() {
        // Every holder getNoiseBiome can return must be listed here: the base biomes, the two
        // island biomes and the catalogue. The stream drops duplicates.
        return Stream.concat(Stream.concat(base.method_28443().stream(), Stream.of(meadow, crag)), catalogue.stream()).distinct();
    }

    @Override
    public class_6880<class_1959> method_38109(int qx, int qy, int qz, class_6544.class_6552 sampler) {
        // Island sites first: inside an island's volume the biome is the
        // meadow or crag biome by the site's kind.
        int y = class_5742.method_33101(qy);
        GravitySpec.Island island = SkySites.island();
        // Island sites are checked before the enabled test, so islands keep their biomes even with
        // the layer off. biomeFloorBelow lets the island biome reach below minY.
        if (y >= island.minY() - island.biomeFloorBelow()) {
            Optional<GravityRules.IslandSite> site = SkySites.siteAtBlock(SkySites.worldKey(sampler), class_5742.method_33101(qx), y, class_5742.method_33101(qz));
            if (site.isPresent()) {
                // Any site kind other than "crag", including an unknown one, gets the meadow
                // biome.
                return "crag".equals(site.get().kind()) ? crag : meadow;
            }
        }

        if (!spec.enabled() || catalogue.isEmpty()) {
            return base.method_38109(qx, qy, qz, sampler);
        }

        // The pick the base source would have made.
        class_6544.class_6553 point = null;
        class_6880<class_1959> vanilla;
        // A multi-noise base lets the climate point be sampled once here and reused for the cave
        // roll. Otherwise it is sampled only if a cave roll needs it.
        if (base instanceof class_4766 multiNoise) {
            point = sampler.method_40444(qx, qy, qz);
            vanilla = multiNoise.method_38167(point);
        } else {
            vanilla = base.method_38109(qx, qy, qz, sampler);
        }
        Optional<class_5321<class_1959>> key = vanilla.method_40230();
        // A holder without a registry key cannot be matched against the remap tables, so the base
        // pick stands.
        if (key.isEmpty()) {
            return vanilla;
        }

        long worldKey = SkySites.worldKey(sampler);
        Column column = column(worldKey, qx, qz);

        // Cave regions win over kinds: a column inside a cave region re-rolls
        // to the cave biome chosen from its base biome and climate.
        BiomesSpec.Caves caves = spec.caves();
        // With no resolved cave biome, the climate sample and cave roll are skipped.
        if (!caveHolders.isEmpty() && column.caveRegion()) {
            if (point == null) {
                point = sampler.method_40444(qx, qy, qz);
            }
            // Quantized climate values are scaled back to doubles, e.g. 5000 / 10000 = 0.5.
            String cave = RegionRules.caveBiome(caves, key.get().method_29177().toString(), point.comp_112() / QUANT, point.comp_113() / QUANT, point.comp_116() / QUANT);
            if (cave != null) {
                class_6880<class_1959> holder = caveHolders.get(cave);
                if (holder != null) {
                    return holder;
                }
            }
        }

        // A negative kind means the column has no kind. Any other kind must be below the number of
        // spec kinds, or the lookup below fails.
        if (column.kind() < 0) {
            return vanilla;
        }
        class_6880<class_1959> to = kindRemaps.get(column.kind()).get(key.get());
        // A base biome missing from the kind's table keeps the base pick.
        return to != null ? to : vanilla;
    }

    /**
     * A column's kind and cave classification, memoized per world key and
     * quart column; cleared wholesale once it grows past its size limit.
     */
    private static final Map<ColumnKey, Column> COLUMNS = new ConcurrentHashMap<>();

    private record ColumnKey(long worldKey, int qx, int qz) {
    }

    private record Column(int kind, boolean caveRegion) {
    }

    private Column column(long worldKey, int qx, int qz) {
        // The bound is approximate: the size test and the insert are not atomic, and a clear only
        // costs recomputation, since a column's values depend only on its key and the spec.
        if (COLUMNS.size() > 65536) {
            COLUMNS.clear();
        }
        return COLUMNS.computeIfAbsent(new ColumnKey(worldKey, qx, qz), id -> {
            // The region rules take block coordinates, so the quart column is scaled up first.
            int x = class_5742.method_33101(id.qx());
            int z = class_5742.method_33101(id.qz());
            return new Column(RegionRules.regionKind(spec.regions(), id.worldKey(), x, z),
                    RegionRules.inCaveRegion(spec.caves(), id.worldKey(), x, z));
        });
    }
}
