package media.kitchen.kpc.worldgen;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.block.GravityCoreBlockEntity;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcFeatures;
import media.kitchen.kpc.entity.DriftIsletEntity;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.spec.GravitySpec;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3470;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_5539;
import net.minecraft.class_5819;
import net.minecraft.class_6625;
import net.minecraft.class_6626;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Structure pieces making up one gravity island: a procedural planet piece (planet, pads, stairs,
 * bridges, the anomaly core) plus prefab building pieces placed on pads. The layout itself comes
 * from {@link GravityRules}.
 */
public final class GravityIslandPieces {
    private GravityIslandPieces() {}

    /** A weighted building of one half-size class (reach from the pad top to its footprint). */
    public record Building(String template, int halfSize, int weight) {}

    /** All building templates with their half-size and pick weight. Skipped on pads they don't fit. */
    public static final List<Building> TEMPLATES = List.of(
            new Building("sky_cairn", 1, 3),
            new Building("sky_shrine", 3, 3),
            new Building("sky_arch", 3, 2),
            new Building("sky_watchtower", 2, 2),
            new Building("sky_hut", 3, 3),
            new Building("sky_altar_ring", 4, 1));
    private static final String ALTAR_RING = "sky_altar_ring"; // at most one per island

    /** A building planned on a pad. */
    public record Placed(class_2338 padTop, String template, class_2470 rotation) {}

    /** The building plan for an island's pads, deterministic from the site seed. */
    public static List<Placed> buildings(GravitySpec.Island spec, GravityRules.IslandSite site,
            List<GravityRules.Shape> layout) {
        List<Placed> out = new ArrayList<>();
        // Mixed with a fixed constant so the building rolls are not the same sequence as the rng
        // PlanetPiece seeds directly with site.seed().
        class_5819 rng = class_5819.method_43049(site.seed() ^ 0x5EAB1D5L);
        boolean placedAltar = false;
        for (GravityRules.Shape s : layout) {
            // Only pads at least 3 layers thick can hold a building.
            if (!s.kind().equals("pad") || s.thickness() < 3) continue;
            // method_43058 gives [0,1), so a buildingChance of 0 builds nothing and 1 or more
            // builds on every eligible pad.
            if (rng.method_43058() >= spec.buildingChance()) continue;
            // Filter to buildings that fit this pad (and at most one altar ring), then pick by weight.
            final boolean altarAlready = placedAltar;
            List<Building> fits = TEMPLATES.stream()
                    .filter(t -> t.halfSize() <= s.radius() - 1 && (!altarAlready || !t.template().equals(ALTAR_RING)))
                    .toList();
            if (fits.isEmpty()) continue;
            int total = fits.stream().mapToInt(Building::weight).sum();
            // total is positive here because fits is non-empty, which method_43048 requires.
            int roll = rng.method_43048(total);
            // This default is only a fallback: roll < total, so the loop always picks. Weights
            // 3,3,2 with roll 5 give 5-3=2, then 2-3=-1, which picks the second.
            Building pick = fits.get(fits.size() - 1);
            for (Building b : fits) { roll -= b.weight(); if (roll < 0) { pick = b; break; } }
            if (pick.template().equals(ALTAR_RING)) placedAltar = true;
            class_2338 padTop = new class_2338(
                    site.centerX() + s.at().dx(), site.centerY() + s.at().dy() + 1, site.centerZ() + s.at().dz());
            // The rotation draw follows the pick. Reordering the rng calls changes every island's
            // plan for the same seed.
            out.add(new Placed(padTop, pick.template(), class_2470.values()[rng.method_43048(4)]));
        }
        return out;
    }

    /** Add this island's pieces (procedural planet + buildings) to a structure builder. */
    public static void addPieces(class_6626 builder, class_3485 templates,
            GravityRules.IslandSite site, class_5539 heights) {
        GravitySpec.Island spec = SkySites.island();
        // The layout is rebuilt from the seed. PlanetPiece's NBT constructor relies on this giving
        // the same shapes.
        List<GravityRules.Shape> layout = GravityRules.islandLayout(spec, site.seed());
        builder.method_35462(new PlanetPiece(spec, site, layout, heights));
        for (Placed b : buildings(spec, site, layout)) {
            builder.method_35462(new BuildingPiece(templates, Constants.id(b.template()), b.padTop(), b.rotation()));
        }
    }

    /** Procedural planet: each shape from {@link GravityRules#islandLayout} placed block by block. */
    public static class PlanetPiece extends class_3443 {
        private final GravityRules.IslandSite site;
        private final List<GravityRules.Shape> layout;

        public PlanetPiece(GravitySpec.Island spec, GravityRules.IslandSite site,
                List<GravityRules.Shape> layout, class_5539 heights) {
            super(KpcFeatures.GRAVITY_ISLAND_PLANET_PIECE.get(), 0, box(site, layout, heights));
            this.site = site;
            this.layout = layout;
        }

        public PlanetPiece(class_2487 nbt) {
            super(KpcFeatures.GRAVITY_ISLAND_PLANET_PIECE.get(), nbt);
            // Keys must match those written in method_14943.
            this.site = new GravityRules.IslandSite(nbt.method_10550("CX"), nbt.method_10550("CY"), nbt.method_10550("CZ"),
                    nbt.method_10550("Planet"), nbt.method_10550("Extent"), nbt.method_10537("Seed"), nbt.method_10558("Kind"));
            // The layout is not saved. It is regenerated, so islandLayout must stay deterministic
            // and the island spec unchanged between save and load.
            this.layout = GravityRules.islandLayout(SkySites.island(), site.seed());
        }

        private static class_3341 box(GravityRules.IslandSite site, List<GravityRules.Shape> layout, class_5539 heights) {
            // The box pads one block on each side and below, and 14 blocks above the highest
            // shape.
            GravityRules.Bounds b = GravityRules.layoutBounds(layout);
            // Clamp Y to the world build range.
            return new class_3341(site.centerX() + b.minX() - 1,
                    Math.max(heights.method_31607(), site.centerY() + b.minY() - 1),
                    site.centerZ() + b.minZ() - 1,
                    site.centerX() + b.maxX() + 1,
                    Math.min(heights.method_31600() - 1, site.centerY() + b.maxY() + 14),
                    site.centerZ() + b.maxZ() + 1);
        }

        @Override
        protected void method_14943(class_6625 ctx, class_2487 nbt) {
            nbt.method_10569("CX", site.centerX());
            nbt.method_10569("CY", site.centerY());
            nbt.method_10569("CZ", site.centerZ());
            nbt.method_10569("Planet", site.planetRadius());
            nbt.method_10569("Extent", site.extent());
            nbt.method_10544("Seed", site.seed());
            nbt.method_10582("Kind", site.kind());
        }

        @Override
        public void method_14931(class_5281 level, class_5138 manager, class_2794 generator,
                class_5819 random, class_3341 chunk, class_1923 chunkPos, class_2338 pivot) {
            GravitySpec.Island spec = SkySites.island();
            class_2338 c = new class_2338(site.centerX(), site.centerY(), site.centerZ());
            // Reseeded identically in every chunk call. Each chunk therefore draws the same core
            // block, anomaly strength, islets and loot seed, in this order.
            class_5819 siteRng = class_5819.method_43049(site.seed());
            class_2680 surface = coreState(spec, siteRng);
            class_2680 crystal = KpcBlocks.ALL.get("gravity_ore").get().method_9564();
            Offset door = GravityRules.doorway(layout);
            boolean crag = "crag".equals(site.kind());
            int r = site.planetRadius();

            for (GravityRules.Shape s : layout) {
                class_2338 bc = c.method_10069(s.at().dx(), s.at().dy(), s.at().dz());
                // Cheap reject: skip shapes whose extent doesn't touch this chunk.
                int rr = s.radius();
                // The shape's radius cube, plus one block above and below.
                class_3341 own = new class_3341(bc.method_10263() - rr, bc.method_10264() - rr - 1, bc.method_10260() - rr,
                        bc.method_10263() + rr, bc.method_10264() + rr + 1, bc.method_10260() + rr);
                if (!chunk.method_14657(own)) continue;
                switch (s.kind()) {
                    // The planet shell is clipped to the chunk per-block (a sphere can straddle chunks).
                    case "planet" -> planet(level, chunk, bc, s.radius(), s.thickness(), surface, door, random);
                    case "pad" -> pad(level, chunk, bc, s.radius(), s.thickness(), surface, crystal, spec, crag, random);
                    // random is the per-chunk generation random, so stair accents are not tied to
                    // the site seed.
                    case "stair" -> set(level, chunk, bc, random.method_43048(5) == 0 ? crystal : surface);
                    case "bridge" -> { set(level, chunk, bc, surface);
                        if (random.method_43048(3) == 0) set(level, chunk, bc.method_10084(), class_2246.field_10119.method_9564()); }
                    default -> { /* unknown kind: ignore */ }
                }
            }
            // The chunk box contains the centre in exactly one chunk, so these are placed only
            // once per island.
            if (!chunk.method_14662(c)) return; // core, islets and loot only in the chunk containing the centre
            // the anomaly core block entity
            level.method_8652(c, KpcBlocks.ALL.get("gravity_core").get().method_9564(), 2);
            if (level.method_8321(c) instanceof GravityCoreBlockEntity be) {
                double strength = spec.anomalyStrengthMin()
                        + siteRng.method_43058() * (spec.anomalyStrengthMax() - spec.anomalyStrengthMin());
                // The radius is floored at 8, so small planets still get an anomaly radius of 8 ×
                // anomalyRadiusMul.
                be.configure(Math.max(8, r) * spec.anomalyRadiusMul(), strength, r);
            }
            // drifting islets around the planet
            int islets = spec.isletsMin() + siteRng.method_43048(Math.max(1, spec.isletsMax() - spec.isletsMin() + 1));
            for (int i = 0; i < islets; i++) {
                // Evenly spaced angles, each shifted by up to one radian.
                double ang = (2 * Math.PI * i / Math.max(1, islets)) + siteRng.method_43058();
                // Orbits start at least 10 blocks beyond the planet radius.
                double rad = r + 10 + siteRng.method_43058() * spec.padSpreadMax();
                level.method_8649(DriftIsletEntity.create(level, class_243.method_24953(c), rad, ang,
                        3 + siteRng.method_43048(4), siteRng.method_43055()));
            }
            // central loot chest, below the core
            class_2338 chestPos = c.method_10087(Math.max(1, r - 3));
            level.method_8652(chestPos, class_2246.field_10034.method_9564(), 2);
            if (level.method_8321(chestPos) instanceof class_2595 chest) {
                chest.method_54867(class_5321.method_29179(
                        class_7924.field_50079, Constants.parse(spec.lootTable())), siteRng.method_43055());
            }
        }

        private static void set(class_5281 level, class_3341 b, class_2338 p, class_2680 s) {
            if (b.method_14662(p)) level.method_8652(p, s, 2);
        }

        /** A sphere shell with a doorway slice and random accent blocks; the interior is hollow above a solid floor. */
        private void planet(class_5281 level, class_3341 b, class_2338 c, int r, int thick,
                class_2680 surface, Offset door, class_5819 rng) {
            // Shell blocks are those at distance inner-0.5 to r+0.5 from the centre. The 0.5
            // margins round to whole blocks.
            int inner = r - thick;
            class_2680 air = class_2246.field_10124.method_9564();
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                class_2338 p = c.method_10069(dx, dy, dz);
                if (!b.method_14662(p)) continue; // clip to this chunk
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (d > r + 0.5) continue;
                if (d >= inner - 0.5) { // shell
                    // The cross term keeps blocks within one block of the line along the door
                    // direction. The dot term keeps only that side. With door (1,0,0) this carves
                    // a 3×3 opening at +x. Only shell blocks are carved.
                    boolean doorway = Math.abs(dy) <= 1
                            && Math.abs(dx * door.dz() - dz * door.dx()) <= 1
                            && (dx * door.dx() + dz * door.dz()) > 0; // door on the side the doorway offset points to
                    if (doorway) level.method_8652(p, air, 2);
                    else level.method_8652(p, rng.method_43048(9) == 0 ? class_2246.field_10471.method_9564() : surface, 2);
                } else if (dy <= -(inner - 3)) {
                    level.method_8652(p, surface, 2); // solid floor
                } else {
                    level.method_8652(p, air, 2); // hollow interior
                }
            }
            // a ring of 8 blocks on the interior floor, only where it is air
            // Horizontal ring radius that keeps the ring inside the hollow at that height.
            double ringR = Math.min(inner - 1, Math.sqrt(Math.max(0,
                    (inner - 1.5) * (inner - 1.5) - (inner - 4) * (inner - 4))));
            for (int i = 0; i < 8; i++) {
                double a = 2 * Math.PI * i / 8.0;
                // At radius ringR, one block above the floor's top layer. The air check leaves
                // shell and floor blocks untouched.
                class_2338 tp = c.method_10069((int) Math.round(Math.cos(a) * ringR), -(inner - 4),
                        (int) Math.round(Math.sin(a) * ringR));
                if (b.method_14662(tp) && level.method_8320(tp).method_26215()) {
                    level.method_8652(tp, class_2246.field_10174.method_9564(), 2);
                }
            }
        }

        /** A disc of {@code thick} layers, thinner at the edge, with ore veins near the top. */
        private void pad(class_5281 level, class_3341 b, class_2338 c, int r, int thick,
                class_2680 surface, class_2680 crystal, GravitySpec.Island spec, boolean crag, class_5819 rng) {
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz <= r * r) {
                    // Taper the edge: the outer ring is one layer thinner.
                    boolean edge = dx * dx + dz * dz > (int) (r * r * 0.6);
                    int dyMax = edge ? Math.max(1, thick - 1) : thick;
                    for (int dy = 0; dy < dyMax; dy++) {
                        class_2338 p = c.method_10069(dx, -dy, dz);
                        set(level, b, p, dy == 0 ? surface(crag, rng) : surface);
                    }
                }
            }
            // Crags get twice the veins.
            int veins = spec.oreVeinsPerIsland() * (crag ? 2 : 1);
            for (Offset anchor : GravityRules.veinAnchors(spec, Math.max(1, r - 1), veins)) {
                class_2338 p = c.method_10069(anchor.dx(), 0, anchor.dz());
                for (int i = 0; i < spec.oreVeinSize(); i++) {
                    set(level, b, p.method_10069(i % 2, -(i / 2), (i / 2) % 2), crystal);
                }
            }
        }

        /** Top-layer block for a pad: uniform on normal islands, a random mix on crags. */
        private static class_2680 surface(boolean crag, class_5819 rng) {
            if (!crag) return class_2246.field_10219.method_9564();
            // Crag top odds out of 10 are 3, 2, 1, then 4 for the final block.
            int roll = rng.method_43048(10);
            if (roll < 3) return class_2246.field_28681.method_9564();
            if (roll < 5) return class_2246.field_10471.method_9564();
            if (roll < 6) return class_2246.field_10445.method_9564();
            return class_2246.field_10340.method_9564();
        }

        private static class_2680 coreState(GravitySpec.Island spec, class_5819 siteRng) {
            java.util.List<String> ids = spec.coreBlocks();
            // coreBlocks must be non-empty. This is the first siteRng draw, so it comes before the
            // anomaly strength.
            String id = ids.get(siteRng.method_43048(ids.size()));
            return class_7923.field_41175.method_10223(Constants.parse(id)).method_9564();
        }
    }

    /** A prefab building sub-piece, centred on a pad top. */
    public static class BuildingPiece extends class_3470 {
        public BuildingPiece(class_3485 manager, class_2960 template, class_2338 padTop, class_2470 rotation) {
            // The template is fetched twice, once for the pivot and once for the offset.
            super(KpcFeatures.GRAVITY_ISLAND_BUILDING_PIECE.get(), 0, manager, template, template.toString(),
                    settings(rotation, manager.method_15091(template)), position(padTop, manager.method_15091(template)));
        }

        /**
         * Only rotation is restored from NBT. Mirror is always none, so it is not stored.
         */
        public BuildingPiece(class_3485 manager, class_2487 nbt) {
            super(KpcFeatures.GRAVITY_ISLAND_BUILDING_PIECE.get(), nbt, manager,
                    id -> settings(class_2470.valueOf(nbt.method_10558("Rot")), manager.method_15091(id)));
        }

        private static class_3492 settings(class_2470 rotation, class_3499 template) {
            class_2382 size = template.method_15160();
            // The pivot is the template's horizontal centre, so rotation keeps the building over
            // the pad.
            return new class_3492().method_15123(rotation).method_15125(class_2415.field_11302)
                    .method_15119(new class_2338(size.method_10263() / 2, 0, size.method_10260() / 2));
        }

        private static class_2338 position(class_2338 padTop, class_3499 template) {
            class_2382 size = template.method_15160();
            // Shifts the corner by half the size, so a 7×7 template starts at padTop-(3,0,3) and
            // its centre lands on the pad top.
            return padTop.method_10069(-(size.method_10263() / 2), 0, -(size.method_10260() / 2));
        }

        @Override
        protected void method_14943(class_6625 ctx, class_2487 nbt) {
            super.method_14943(ctx, nbt);
            // Stored as the enum name, which class_2470.valueOf reads back on load.
            nbt.method_10582("Rot", field_15434.method_15113().name());
        }

        @Override
        protected void method_15026(String marker, class_2338 pos, class_5425 level, class_5819 random,
                class_3341 box) {
            // no data markers
        }
    }
}
