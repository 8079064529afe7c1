/*
 * Registers the mod's world-generation types with the platform and stores each returned supplier
 * in a static field. Every registration hands over a factory rather than a built instance, so the
 * worldgen classes and their codecs are only reached when the platform calls it. init must run
 * before any field is read.
 */
package media.kitchen.kpc.content;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import static media.kitchen.kpc.platform.Services.PLATFORM;
import media.kitchen.kpc.worldgen.FloraPatchFeature;
import media.kitchen.kpc.worldgen.GravityIslandPieces;
import media.kitchen.kpc.worldgen.GravityIslandStructure;
import media.kitchen.kpc.worldgen.LivingTreeFeature;
import media.kitchen.kpc.worldgen.SkyIslandBiomeSource;
import media.kitchen.kpc.worldgen.SkySitesPlacement;

import net.minecraft.class_1966;
import net.minecraft.class_3773;
import net.minecraft.class_6875;
import net.minecraft.class_7151;

public final class KpcFeatures {
    private KpcFeatures() {}

    public static Supplier<LivingTreeFeature> LIVING_TREE;
    public static Supplier<FloraPatchFeature> FLORA_PATCH;
    public static Supplier<MapCodec<? extends class_1966>> SKY_ISLANDS_BIOME_SOURCE;
    public static Supplier<class_7151<GravityIslandStructure>> GRAVITY_ISLAND_STRUCTURE;
    public static Supplier<class_3773> GRAVITY_ISLAND_PLANET_PIECE;
    public static Supplier<class_3773> GRAVITY_ISLAND_BUILDING_PIECE;
    public static Supplier<class_6875<SkySitesPlacement>> SKY_SITES_PLACEMENT;

    public static void init() {
        LIVING_TREE = PLATFORM.registerFeature("living_tree", LivingTreeFeature::new);
        FLORA_PATCH = PLATFORM.registerFeature("flora_patch", FloraPatchFeature::new);
        SKY_ISLANDS_BIOME_SOURCE = PLATFORM.registerBiomeSource("sky_islands", () -> SkyIslandBiomeSource.CODEC);
        // The outer lambda is the supplier the platform calls. The inner lambda is the
        // structure-type instance that supplier returns, and its single method hands back
        // GravityIslandStructure.CODEC. SKY_SITES_PLACEMENT uses the same two-level shape.
        GRAVITY_ISLAND_STRUCTURE = PLATFORM.registerStructureType("gravity_island", () -> () -> GravityIslandStructure.CODEC);
        // The cast gives each constructor reference a concrete target type. PlanetPiece::new is
        // bound as class_3773.class_6615 and BuildingPiece::new as class_3773.class_6616, so the
        // two pieces are built through different nested interfaces.
        GRAVITY_ISLAND_PLANET_PIECE = PLATFORM.registerStructurePiece("gravity_island_planet",
                () -> (class_3773.class_6615) GravityIslandPieces.PlanetPiece::new);
        GRAVITY_ISLAND_BUILDING_PIECE = PLATFORM.registerStructurePiece("gravity_island_building",
                () -> (class_3773.class_6616) GravityIslandPieces.BuildingPiece::new);
        SKY_SITES_PLACEMENT = PLATFORM.registerStructurePlacement("sky_sites", () -> () -> SkySitesPlacement.CODEC);
    }
}
