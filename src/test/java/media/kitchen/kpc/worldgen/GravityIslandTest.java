/*
 * Decodes the shipped gravity_island structure set, its structure and the sky dimension's biome
 * source from the classpath data folder, then drives them with a fixed seed. The JSON is first
 * turned into NBT values and parsed by the codecs the mod registered, so a malformed file fails at
 * construction. starts() scans one placement cell for start chunks, and start() asks the structure
 * for a stub whose generator fills a collector with pieces. generate() places those pieces chunk
 * by chunk into the host world. The tests then compare the blocks, block entities and entities
 * found against the site and layout that SkySites and GravityRules compute for the same seed.
 */
package media.kitchen.kpc.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.block.GravityCoreBlockEntity;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcFeatures;
import media.kitchen.kpc.entity.DriftIsletEntity;
import media.kitchen.kpc.world.GravityWorld;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.json.JsonNode;
import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.kpc.gravity.SphereWalkRules;
import media.kitchen.rules.spec.GravitySpec;
import media.kitchen.rules.spec.SpecSource;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1923;
import net.minecraft.class_1966;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2595;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3485;
import net.minecraft.class_5819;
import net.minecraft.class_6626;
import net.minecraft.class_6862;
import net.minecraft.class_6875;
import net.minecraft.class_7138;
import net.minecraft.class_7151;
import net.minecraft.class_7869;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** The shipped gravity_island structure set and structure and the sky dimension, decoded by the codecs the mod registered. */
class GravityIslandTest {

    /**
     * Fixed seed, so every search for "the first cell that …" finds the same cell on each run.
     */
    private static final long SEED = 20240611L;

    private final StandInHost host = StandInHost.start();
    private final class_3218 world = host.world;
    private final GravitySpec.Island spec = SkySites.island();
    /**
     * This one instance feeds both the placement calculator and the world key passed to SkySites,
     * so placement and site lookups agree.
     */
    private final class_7138 noise = new class_7138();
    /** The shipped structure set, its placement and its structure, decoded by the types the mod registered. */
    private final JsonNode set = data("worldgen/structure_set", "kitchenparkour:gravity_island");
    /**
     * The cast fails if the set names a placement type other than SkySitesPlacement.
     */
    private final SkySitesPlacement placement = (SkySitesPlacement) decode(class_7923.field_41145, class_6875::codec, set.get("placement"));
    /**
     * The structure id comes from the first entry of the set's structures list.
     */
    private final JsonNode structureFile = data("worldgen/structure", set.get("structures").get(0).get("structure").asString());
    private final GravityIslandStructure structure = (GravityIslandStructure) decode(class_7923.field_41147, class_7151::codec, structureFile);
    /**
     * Cell size in chunks, rounded down; for example, 512 blocks gives 32 chunks.
     */
    private final int cellChunks = spec.siteCellBlocks() >> 4;

    private static JsonNode data(String folder, String id) {
        class_2960 key = Constants.parse(id);
        // The resource path puts the folder between the parsed key's two parts and adds .json.
        return Json.parse(SpecSource.ofClasspath(GravityIslandTest.class.getClassLoader(), "data")
                .read(key.method_12836() + "/" + folder + "/" + key.method_12832() + ".json"));
    }

    /** The JSON as the stand-in NBT ops read it. */
    private static Object nbt(JsonNode n) {
        if (n.isString()) return n.asString();
        // Every number becomes a double, whether the JSON wrote it as an integer or not.
        if (n.isNumber()) return n.asDouble();
        // Anything that is not a string, number or object is read as a list, converted element by
        // element.
        if (!n.isObject()) return n.list().stream().map(GravityIslandTest::nbt).toList();
        // A LinkedHashMap keeps the JSON key order in the resulting map.
        Map<String, Object> fields = new LinkedHashMap<>();
        n.keys().forEach(k -> fields.put(k, nbt(n.get(k))));
        return class_2509.field_11560.createMap(fields);
    }

    /** Decodes the file by the codec of the type its "type" names in the registry. */
    private static <T> Object decode(class_2378<T> types, Function<T, MapCodec<?>> codec, JsonNode file) {
        // The registry entry named by "type" supplies a MapCodec. codec() turns it into a full
        // codec, and getOrThrow turns a decode error into an exception.
        return codec.apply(types.method_10223(Constants.parse(file.get("type").asString()))).codec()
                .parse(class_2509.field_11560, nbt(file)).getOrThrow();
    }

    /** The chunks of placement cell (cx, 0) the placement starts a structure in. */
    private List<class_1923> starts(int cx) {
        class_7869 calculator = new class_7869(noise, SEED);
        List<class_1923> out = new ArrayList<>();
        // Cell cx covers chunk x from cx*cellChunks up to (cx+1)*cellChunks-1, and z from 0 up to
        // cellChunks-1. With 32-chunk cells, cx = 2 scans x 64..95. Only the row of cells at z = 0
        // is ever tested.
        for (int x = cx * cellChunks; x < (cx + 1) * cellChunks; x++) for (int z = 0; z < cellChunks; z++) {
            if (placement.method_40168(calculator, x, z)) out.add(new class_1923(x, z));
        }
        return out;
    }

    private Optional<class_3195.class_7150> start(class_1923 chunk) {
        // Unused context parts are null, the random is seeded from SEED, and the biome predicate
        // accepts everything. That leaves the biome check to the explicit assertion in the first
        // test.
        return structure.method_38676(new class_3195.class_7149(null, null, null, noise, new class_3485(),
                class_5819.method_43049(SEED), SEED, chunk, world, biome -> true));
    }

    private GravityRules.IslandSite site(class_1923 chunk) {
        // orElseThrow fails the test if the chunk holds no site.
        return SkySites.siteInChunk(SkySites.worldKey(noise.method_42371()), chunk.field_9181, chunk.field_9180).orElseThrow();
    }

    /** Runs the pieces chunk by chunk over every chunk the island can reach, as chunk generation does. */
    private void generate(List<class_3443> pieces, GravityRules.IslandSite site) {
        class_2338 centre = new class_2338(site.centerX(), site.centerY(), site.centerZ());
        // Adds one chunk of margin around the island. For example, centerX 100 with extent 40
        // gives reach 56 and chunk x from 44>>4 = 2 to 156>>4 = 9.
        int reach = site.extent() + 16;
        for (int x = (site.centerX() - reach) >> 4; x <= (site.centerX() + reach) >> 4; x++) {
            for (int z = (site.centerZ() - reach) >> 4; z <= (site.centerZ() + reach) >> 4; z++) {
                // Each box spans a full chunk column, from y -64 to 319.
                class_3341 box = new class_3341(x << 4, -64, z << 4, (x << 4) + 15, 319, (z << 4) + 15);
                for (class_3443 piece : pieces) {
                    // Each chunk gets its own random, seeded from x*31+z, so repeated runs place
                    // the same blocks.
                    piece.method_14931(world, null, null, class_5819.method_43049(x * 31L + z), box, new class_1923(x, z), centre);
                }
            }
        }
    }

    private boolean solid(class_2338 p) {
        return !world.method_8320(p).method_26215();
    }

    @Test
    void anIslandSiteGrowsAPlanetoidWithPadsStairsBridgesCoreIsletsChestAndBuildings() {
        // The first cell whose island plans a building.
        class_1923 chunk = null;
        // This search has no upper bound; it relies on some cell eventually planning at least one
        // building.
        for (int cx = 0; chunk == null; cx++) {
            List<class_1923> starts = starts(cx);
            if (!starts.isEmpty() && !GravityIslandPieces.buildings(spec, site(starts.get(0)),
                    GravityRules.islandLayout(spec, site(starts.get(0)).seed())).isEmpty()) {
                chunk = starts.get(0);
            }
        }
        GravityRules.IslandSite site = site(chunk);
        List<GravityRules.Shape> layout = GravityRules.islandLayout(spec, site.seed());
        List<GravityIslandPieces.Placed> plan = GravityIslandPieces.buildings(spec, site, layout);
        class_3195.class_7150 start = start(chunk).orElseThrow();
        class_2338 c = new class_2338(site.centerX(), site.centerY(), site.centerZ());
        // The structure must start exactly at the site's centre.
        assertEquals(c, start.position());
        // The shipped dimension's biome source gives the start a biome the structure file allows, as the game checks.
        class_1966 source = class_1966.field_24713.parse(class_2509.field_11560,
                nbt(data("dimension", "kitchenparkour:sky").get("generator").get("biome_source"))).getOrThrow();
        // Samples at block coordinates shifted right by 2. substring(1) drops the leading tag
        // prefix of the structure file's biomes value.
        assertTrue(source.method_38109(c.method_10263() >> 2, c.method_10264() >> 2, c.method_10260() >> 2, noise.method_42371())
                .method_40220(class_6862.method_40092(class_7924.field_41236, Constants.parse(structureFile.get("biomes").asString().substring(1)))));
        class_6626 collector = new class_6626();
        start.generator().accept(collector);
        List<class_3443> pieces = collector.pieces();
        // The planet piece must come first, ahead of the building pieces.
        assertInstanceOf(GravityIslandPieces.PlanetPiece.class, pieces.get(0));
        // One building piece must exist for each planned building.
        assertEquals(plan.size(), pieces.stream().filter(GravityIslandPieces.BuildingPiece.class::isInstance).count());
        generate(pieces, site);

        // The planet: a shell round a hollow, the configured core at the centre, the loot chest below.
        int r = site.planetRadius();
        // A block r away from the centre along one axis is shell, while the block next to the
        // centre is open.
        assertTrue(solid(c.method_10086(r)));
        assertFalse(solid(c.method_10084()));
        GravityCoreBlockEntity core = (GravityCoreBlockEntity) world.method_8321(c);
        assertEquals(KpcBlocks.ALL.get("gravity_core").get(), world.method_8320(c).method_26204());
        assertEquals(r, core.planetRadius());
        // The anomaly radius has a floor of 8 blocks before scaling; for example, r = 5 gives 8 *
        // anomalyRadiusMul.
        assertEquals(Math.max(8, r) * spec.anomalyRadiusMul(), core.radius(), 1e-9);
        assertTrue(core.strength() >= spec.anomalyStrengthMin() && core.strength() <= spec.anomalyStrengthMax());
        // The chest offset from the centre is r-3 but never less than 1; for example, r = 10 gives
        // 7 and r = 2 gives 1.
        class_2595 chest = (class_2595) world.method_8321(c.method_10087(Math.max(1, r - 3)));
        assertEquals(Constants.parse(spec.lootTable()), chest.lootTable().method_29177());
        // Every pad, bridge and stair stands; buildings sit on pad tops.
        for (GravityRules.Shape s : layout) {
            // The message names the failing shape.
            assertTrue(solid(c.method_10069(s.at().dx(), s.at().dy(), s.at().dz())), s.toString());
        }
        // The layout must contain at least one bridge and one stair.
        assertTrue(layout.stream().anyMatch(s -> s.kind().equals("bridge")) && layout.stream().anyMatch(s -> s.kind().equals("stair")));
        plan.forEach(b -> assertTrue(solid(b.padTop().method_10074()), b.toString()));
        // Gravity ore in the pads.
        GravityRules.Bounds b = GravityRules.layoutBounds(layout);
        int ore = 0;
        // Scans the layout's bounding box, bounds inclusive, relative to the centre.
        for (int x = b.minX(); x <= b.maxX(); x++) for (int y = b.minY(); y <= b.maxY(); y++) for (int z = b.minZ(); z <= b.maxZ(); z++) {
            if (world.method_8320(c.method_10069(x, y, z)).method_26204() == KpcBlocks.ALL.get("gravity_ore").get()) ore++;
        }
        assertTrue(ore >= spec.oreVeinsPerIsland(), ore + " gravity ore");
        // Drift islets round the planet, placed once for the island.
        int islets = world.method_18467(DriftIsletEntity.class, new class_238(c).method_1014(site.extent() + 64)).size();
        assertTrue(islets >= spec.isletsMin() && islets <= spec.isletsMax(), islets + " islets");
    }

    @Test
    void aPlayerOnTheShellOfAGeneratedWalkablePlanetIsSphereWalkedAfterAServerTick() {
        // The first of a few cells whose island's planet is big enough to walk.
        class_1923 chunk = null;
        // The search gives up after 16 cells.
        for (int cx = 0; chunk == null && cx < 16; cx++) {
            List<class_1923> starts = starts(cx);
            if (!starts.isEmpty() && SphereWalkRules.walkable(site(starts.get(0)).planetRadius(), GravityWorld.WALKABLE_MIN_DIAMETER)) {
                chunk = starts.get(0);
            }
        }
        GravityRules.IslandSite site = site(chunk);
        class_6626 collector = new class_6626();
        start(chunk).orElseThrow().generator().accept(collector);
        generate(collector.pieces(), site);
        // One player stands on top of the shell, another hangs well above it; both have been falling.
        int r = site.planetRadius();
        // The near player stands one block above the shell's top; the far player is ten blocks
        // above it.
        host.player.method_5814(site.centerX() + 0.5, site.centerY() + r + 1, site.centerZ() + 0.5);
        class_3222 far = host.join();
        far.method_5814(site.centerX() + 0.5, site.centerY() + r + 10, site.centerZ() + 0.5);
        // A nonzero fall distance makes the reset to 0 visible after the tick.
        host.player.field_6017 = far.field_6017 = 5f;
        host.tick(1);
        assertTrue(host.player.field_5960);
        assertEquals(0f, host.player.field_6017);
        // The planet reported at the near player's position must be the generated one; none is
        // reported at the far player's position.
        assertEquals(r, GravityWorld.walkablePlanetAt(world, host.player.method_19538()).planetRadius());
        assertFalse(far.field_5960);
        assertNull(GravityWorld.walkablePlanetAt(world, far.method_19538()));
    }

    @Test
    void aCellStartsOneIslandInTheChunkHoldingItsCentreOrNoneWithoutASite() {
        boolean sawEmpty = false, sawSite = false;
        // This loop has no bound; it runs until it has seen both an empty cell and a cell with a
        // site.
        for (int cx = 0; !(sawEmpty && sawSite); cx++) {
            List<class_1923> starts = starts(cx);
            class_1923 corner = new class_1923(cx * cellChunks, 0);
            // For an empty cell, the located chunk must keep the corner's x. For a site cell, it
            // must equal the start chunk.
            class_1923 located = placement.method_40169(SEED, corner.field_9181, corner.field_9180);
            if (starts.isEmpty()) {
                sawEmpty = true;
                assertEquals(corner.field_9181, located.field_9181);
                assertTrue(start(corner).isEmpty());
            } else {
                sawSite = true;
                // A cell with a site starts exactly one island.
                assertEquals(1, starts.size());
                class_1923 chunk = starts.get(0);
                assertEquals(chunk.field_9181, located.field_9181);
                assertEquals(chunk.field_9180, located.field_9180);
                // The start chunk is the one holding the island's centre.
                assertEquals(chunk.field_9181, site(chunk).centerX() >> 4);
                assertTrue(start(chunk).isPresent());
                // The neighbouring chunk in x gets no start.
                assertTrue(start(new class_1923(chunk.field_9181 + 1, chunk.field_9180)).isEmpty());
            }
        }
    }

    @Test
    void buildingsFitTheirPadsWithAtMostOneAltarRing() {
        int planned = 0;
        // Uses the SkySites site directly, without running the placement or the structure.
        for (int cx = 0; cx < 40; cx++) {
            Optional<GravityRules.IslandSite> found = SkySites.siteOfCell(SkySites.worldKey(noise.method_42371()), cx, 0);
            if (found.isEmpty()) continue;
            GravityRules.IslandSite site = found.get();
            List<GravityRules.Shape> layout = GravityRules.islandLayout(spec, site.seed());
            List<GravityIslandPieces.Placed> plan = GravityIslandPieces.buildings(spec, site, layout);
            // Two calls with equal inputs must give an equal plan.
            assertEquals(plan, GravityIslandPieces.buildings(spec, site, layout));
            assertTrue(plan.stream().filter(p -> p.template().equals("sky_altar_ring")).count() <= 1);
            for (GravityIslandPieces.Placed p : plan) {
                // Finds the pad whose top, one block above its anchor relative to the centre, is
                // where the building sits.
                GravityRules.Shape pad = layout.stream().filter(s -> s.kind().equals("pad")
                        && p.padTop().equals(new class_2338(site.centerX() + s.at().dx(), site.centerY() + s.at().dy() + 1,
                                site.centerZ() + s.at().dz()))).findFirst().orElseThrow();
                int half = GravityIslandPieces.TEMPLATES.stream().filter(t -> t.template().equals(p.template()))
                        .findFirst().orElseThrow().halfSize();
                // The pad must be at least 3 thick, and the template must fit with a margin; a pad
                // of radius 6 allows a half size of at most 5.
                assertTrue(pad.thickness() >= 3 && half <= pad.radius() - 1, p + " on " + pad);
                planned++;
            }
        }
        // Guards against all 40 cells planning nothing, which would let the loop pass vacuously.
        assertTrue(planned > 0);
    }

    @Test
    void aSavedPlanetPieceRebuildsTheSameIsland() {
        class_1923 chunk = null;
        for (int cx = 0; chunk == null; cx++) {
            List<class_1923> starts = starts(cx);
            if (!starts.isEmpty()) chunk = starts.get(0);
        }
        GravityRules.IslandSite site = site(chunk);
        class_6626 collector = new class_6626();
        start(chunk).orElseThrow().generator().accept(collector);
        GravityIslandPieces.PlanetPiece piece = (GravityIslandPieces.PlanetPiece) collector.pieces().get(0);
        class_2487 nbt = new class_2487();
        // Writes the piece into the NBT compound, which the registered piece type then reads back.
        piece.method_14943(null, nbt);
        class_3443 loaded = KpcFeatures.GRAVITY_ISLAND_PLANET_PIECE.get().load(null, nbt);

        // A second, separate world, so the two pieces place blocks independently.
        class_3218 other = StandInHost.start().world;
        class_3341 box = new class_3341(chunk.method_8326(), -64, chunk.method_8328(), chunk.method_8326() + 15, 319, chunk.method_8328() + 15);
        // Same box, same random seed of 7 and no reference position for both pieces, so any
        // difference comes from the saved data.
        piece.method_14931(world, null, null, class_5819.method_43049(7L), box, chunk, null);
        loaded.method_14931(other, null, null, class_5819.method_43049(7L), box, chunk, null);
        // Compares every column of the chunk between y 100 and 259.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = 100; y < 260; y++) {
            class_2338 p = new class_2338(chunk.method_8326() + x, y, chunk.method_8328() + z);
            assertEquals(world.method_8320(p), other.method_8320(p), p.toString());
        }
        class_2338 c = new class_2338(site.centerX(), site.centerY(), site.centerZ());
        // The core strength must also survive the save and load.
        assertEquals(((GravityCoreBlockEntity) world.method_8321(c)).strength(), ((GravityCoreBlockEntity) other.method_8321(c)).strength());
    }
}
