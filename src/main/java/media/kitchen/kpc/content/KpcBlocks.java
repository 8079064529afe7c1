/*
 * Turns each block entry of the content spec into a registered block, choosing its class and
 * properties from the entry's fields and its id. init registers a deferred factory for every
 * entry, in spec order, and then copies eight known ids into named fields for other registries.
 * When the platform runs a factory, create reads further spec sections (gravity, rust, flora) and
 * returns on the first matching case. An entry that matches no case becomes a plain block.
 */
package media.kitchen.kpc.content;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.block.ChargeableBlock;
import media.kitchen.kpc.block.GatheringAltarBlock;
import media.kitchen.kpc.block.GravityCoreBlock;
import media.kitchen.kpc.block.GravityOreBlock;
import media.kitchen.kpc.block.LivingHeartwoodBlock;
import media.kitchen.kpc.block.PrehistoricPlantBlock;
import media.kitchen.kpc.block.RustingBarsBlock;
import media.kitchen.kpc.block.SolarFurnaceBlock;
import media.kitchen.kpc.block.TideForgeBlock;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.kpc.world.RustRules;
import media.kitchen.rules.spec.ContentSpec;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_1294;
import net.minecraft.class_2248;
import net.minecraft.class_2356;
import net.minecraft.class_2397;
import net.minecraft.class_2473;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8813;

/** Every block from content.blocks, registered and wired to its behavior. */
public final class KpcBlocks {
    private KpcBlocks() {}

    /**
     * Insertion order follows the spec's iteration order. The values are the suppliers returned by
     * registerBlock, so the blocks themselves are reached only through get().
     */
    public static final Map<String, Supplier<class_2248>> ALL = new LinkedHashMap<>();

    // Post-init singletons for named cross-references.
    public static Supplier<class_2248> RUBY_ORE, CHARGED_RUBY_BLOCK, RUBY_BLOCK;
    public static Supplier<class_2248> TAYDON_ORE, CHARGED_TAYDON_BLOCK, TAYDON_BLOCK;
    public static Supplier<class_2248> SAUBERITE_BLOCK, OBERITE_BLOCK;

    public static void init() {
        ContentSpec content = KpcSpecHolder.get().content();
        for (ContentSpec.Block b : content.blocks().values()) {
            ALL.put(b.id(), Services.PLATFORM.registerBlock(b.id(), () -> create(b)));
        }
        // Any of these ids that is absent from the spec leaves its field null, and
        // KpcBlockEntities would then fail when it calls get() on it.
        RUBY_ORE = ALL.get("ruby_ore");
        CHARGED_RUBY_BLOCK = ALL.get("charged_ruby_block");
        RUBY_BLOCK = ALL.get("ruby_block");
        TAYDON_ORE = ALL.get("taydon_ore");
        CHARGED_TAYDON_BLOCK = ALL.get("charged_taydon_block");
        TAYDON_BLOCK = ALL.get("taydon_block");
        SAUBERITE_BLOCK = ALL.get("sauberite_block");
        OBERITE_BLOCK = ALL.get("oberite_block");
    }

    private static class_2248 create(ContentSpec.Block b) {
        class_4970.class_2251 props;
        // copyOf names another registered block, and that block's properties are copied whole. The
        // entry's own hardness, resistance and sound are then ignored.
        if (b.copyOf() != null) {
            class_2248 base = class_7923.field_41175.method_10223(class_2960.method_60654(b.copyOf()));
            props = class_4970.class_2251.method_9630(base);
        } else {
            props = class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16009)
                    .method_9629(b.hardness(), b.resistance())
                    .method_9626(soundType(b.sound()))
                    .method_29292();
        }
        // Chargeable is checked first, so a chargeable entry never reaches the id cases below.
        // Only the path of chargesTo is kept, and it is resolved from ALL lazily because the
        // target may register later. For example, "kitchenparkour:charged_ruby_block" becomes
        // ALL.get("charged_ruby_block").
        if (b.chargeable() != null) {
            String target = class_2960.method_60654(b.chargeable().chargesTo()).method_12832();
            return new ChargeableBlock(props, b.chargeable(), () -> ALL.get(target).get());
        }
        if (b.id().equals("solar_furnace")) {
            // Constant light level of 13 for every state.
            return new SolarFurnaceBlock(props.method_9631(s -> 13));
        }
        if (b.id().equals("gravity_ore")) {
            // The light level is read from the spec once, when the block is built, and the lambda
            // captures that value.
            int lightLevel = KpcSpecHolder.get().gravity().ore().lightLevel();
            return new GravityOreBlock(props.method_9631(s -> lightLevel));
        }
        // Rust rules are matched on the namespaced id. Any stage above zero gives a rusting bars
        // block, which takes precedence over the id cases that follow.
        int rustStage = RustRules.stageOf(KpcSpecHolder.get().livingWorld().rust(),
                "kitchenparkour:" + b.id());
        if (rustStage > 0) {
            return new RustingBarsBlock(props.method_9640(), rustStage);
        }
        if (b.id().equals("living_heartwood")) return new LivingHeartwoodBlock(props.method_9640());
        if (b.id().equals("tide_forge")) {
            // Light follows the LIT property: 12 while lit, 3 otherwise.
            return new TideForgeBlock(props.method_9631(s -> s.method_11654(TideForgeBlock.LIT) ? 12 : 3));
        }
        if (b.id().equals("gravity_core")) return new GravityCoreBlock(props.method_9631(s -> 11));
        // Flora species are matched by bare id. A plant ignores the props built above and uses its
        // own fixed property chain.
        LivingWorldSpec.FloraSpecies flora =
                KpcSpecHolder.get().livingWorld().flora().species().get(b.id());
        if (flora != null) {
            return new PrehistoricPlantBlock(class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16004).method_9634().method_9618()
                    .method_9626(class_2498.field_11535).method_49229(class_4970.class_2250.field_10657)
                    .method_50012(class_3619.field_15971).method_50013().method_9640(), flora);
        }
        // Generic terrain hooks.
        if (b.id().equals("maple_leaves")) {
            return new class_2397(props);
        }
        if (b.id().equals("maple_sapling")) {
            // The grower refers to the maple_forest_tree_sapling key, built with Constants.id,
            // under registry key field_41239.
            class_8813 grower = new class_8813(
                    "kitchenparkour_maple", Optional.empty(),
                    Optional.of(class_5321.method_29179(class_7924.field_41239,
                            Constants.id("maple_forest_tree_sapling"))),
                    Optional.empty());
            return new class_2473(grower, props) {};
        }
        if (b.id().equals("canyon_bloom")) {
            return new class_2356(
                    class_1294.field_5918, 4.0f, props);
        }
        // Light follows the LIT property: 13 while lit, 4 otherwise.
        if (b.id().equals("gathering_altar")) {
            return new GatheringAltarBlock(props.method_9631(
                    s -> s.method_11654(GatheringAltarBlock.LIT) ? 13 : 4));
        }
        // Fallback for every entry that none of the cases above matched.
        return new class_2248(props);
    }

    /**
     * Null and any name other than "metal" or "glass" both give field_11544.
     */
    private static class_2498 soundType(String name) {
        if (name == null) return class_2498.field_11544;
        return switch (name) {
            case "metal" -> class_2498.field_11533;
            case "glass" -> class_2498.field_11537;
            default -> class_2498.field_11544;
        };
    }
}
