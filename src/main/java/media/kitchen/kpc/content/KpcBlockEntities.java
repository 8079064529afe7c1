/*
 * Registers one block entity type for each of the mod's special blocks through the platform
 * service and stores the returned suppliers in static fields. Each type's valid blocks are fetched
 * from KpcBlocks inside its supplier. KpcBlocks.init must therefore have filled ALL and the named
 * fields before the platform invokes these suppliers. A block id missing from KpcBlocks.ALL throws
 * NullPointerException at that point. The fields are null until init runs.
 */
package media.kitchen.kpc.content;

import java.util.function.Supplier;

import media.kitchen.kpc.block.ChargeableBlockEntity;
import media.kitchen.kpc.block.GatheringAltarBlockEntity;
import media.kitchen.kpc.block.GravityCoreBlockEntity;
import media.kitchen.kpc.block.GravityOreBlockEntity;
import media.kitchen.kpc.block.LivingHeartwoodBlockEntity;
import media.kitchen.kpc.block.SolarFurnaceBlockEntity;
import media.kitchen.kpc.block.TideForgeBlockEntity;
import media.kitchen.kpc.platform.Services;

import net.minecraft.class_2591;

/** Block entity types for the mod's blocks. */
public final class KpcBlockEntities {
    private KpcBlockEntities() {}

    /**
     * Null until init assigns it, as are the six fields below.
     */
    public static Supplier<class_2591<ChargeableBlockEntity>> CHARGEABLE;
    public static Supplier<class_2591<SolarFurnaceBlockEntity>> SOLAR_FURNACE;
    public static Supplier<class_2591<GravityOreBlockEntity>> GRAVITY_ORE;
    public static Supplier<class_2591<LivingHeartwoodBlockEntity>> LIVING_HEARTWOOD;
    public static Supplier<class_2591<GatheringAltarBlockEntity>> GATHERING_ALTAR;
    public static Supplier<class_2591<TideForgeBlockEntity>> TIDE_FORGE;
    public static Supplier<class_2591<GravityCoreBlockEntity>> GRAVITY_CORE;

    /**
     * Every builder is finished by passing null to method_11034, and the annotation silences the
     * resulting nullness warning.
     */
    @SuppressWarnings("DataFlowIssue")
    public static void init() {
        // Unlike the others, this type accepts two blocks, and it takes them from the named
        // RUBY_BLOCK and TAYDON_BLOCK fields rather than looking them up in ALL. Other chargeable
        // blocks in the spec are not listed here.
        CHARGEABLE = Services.PLATFORM.registerBlockEntity("chargeable",
                () -> class_2591.class_2592.method_20528(ChargeableBlockEntity::new,
                        KpcBlocks.RUBY_BLOCK.get(), KpcBlocks.TAYDON_BLOCK.get()).method_11034(null));
        // Each remaining type binds to a single block looked up by id, and each id matches a case
        // that KpcBlocks.create builds with the corresponding block class.
        SOLAR_FURNACE = Services.PLATFORM.registerBlockEntity("solar_furnace",
                () -> class_2591.class_2592.method_20528(SolarFurnaceBlockEntity::new,
                        KpcBlocks.ALL.get("solar_furnace").get()).method_11034(null));
        GRAVITY_ORE = Services.PLATFORM.registerBlockEntity("gravity_ore",
                () -> class_2591.class_2592.method_20528(GravityOreBlockEntity::new,
                        KpcBlocks.ALL.get("gravity_ore").get()).method_11034(null));
        LIVING_HEARTWOOD = Services.PLATFORM.registerBlockEntity("living_heartwood",
                () -> class_2591.class_2592.method_20528(LivingHeartwoodBlockEntity::new,
                        KpcBlocks.ALL.get("living_heartwood").get()).method_11034(null));
        GATHERING_ALTAR = Services.PLATFORM.registerBlockEntity("gathering_altar",
                () -> class_2591.class_2592.method_20528(GatheringAltarBlockEntity::new,
                        KpcBlocks.ALL.get("gathering_altar").get()).method_11034(null));
        TIDE_FORGE = Services.PLATFORM.registerBlockEntity("tide_forge",
                () -> class_2591.class_2592.method_20528(TideForgeBlockEntity::new,
                        KpcBlocks.ALL.get("tide_forge").get()).method_11034(null));
        GRAVITY_CORE = Services.PLATFORM.registerBlockEntity("gravity_core",
                () -> class_2591.class_2592.method_20528(GravityCoreBlockEntity::new,
                        KpcBlocks.ALL.get("gravity_core").get()).method_11034(null));
    }
}
