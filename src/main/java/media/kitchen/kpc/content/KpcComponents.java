/*
 * Declares the codecs for the mod's custom item component values and registers ten data component
 * types through the platform service. Each type pairs a persistent Codec with a stream codec for
 * syncing. The three record-backed types build their stream codec from their own Codec with
 * method_56368, while the primitive types use ready-made stream codecs from class_9135. The static
 * suppliers are null until init runs, but the codecs are static finals and can be used earlier.
 */
package media.kitchen.kpc.content;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.kpc.blades.ItemBrainRules;
import media.kitchen.rules.kpc.summons.SummonRules;

import net.minecraft.class_9135;
import net.minecraft.class_9331;

/** Item data components, persisted and synced to clients. */
public final class KpcComponents {
    private KpcComponents() {}

    public static Supplier<class_9331<Boolean>> AREA_MODE;
    public static Supplier<class_9331<Boolean>> QUEST_ACTIVE;
    public static Supplier<class_9331<SummonRules.BladeState>> BLADE_STATE;
    public static Supplier<class_9331<String>> ANCESTOR;
    public static Supplier<class_9331<Integer>> STAFF_MODE;
    public static Supplier<class_9331<Float>> ULT_CHARGE;
    public static Supplier<class_9331<ItemBrainRules.Genes>> GENES;
    public static Supplier<class_9331<ForgedBlade>> FORGED;
    public static Supplier<class_9331<Float>> BLADE_CHARGE;
    public static Supplier<class_9331<Boolean>> BLADE_OUT;

    /**
     * Stored through FORGED_CODEC, which requires all four fields when decoding.
     */
    public record ForgedBlade(long seed, String element, int tier, String material) {}

    /**
     * BladeState is stored under the keys units, expire, ready and target. target is optional: a
     * null target is written as absent, and an absent one decodes back to null. On decode the
     * units list is copied with List.copyOf, which gives an unmodifiable list.
     */
    public static final Codec<SummonRules.BladeState> BLADE_CODEC =
            RecordCodecBuilder.<SummonRules.BladeState>create(i -> i.group(
                    Codec.STRING.listOf().fieldOf("units").forGetter(SummonRules.BladeState::units),
                    Codec.LONG.fieldOf("expire").forGetter(SummonRules.BladeState::unitsExpireAt),
                    Codec.LONG.fieldOf("ready").forGetter(SummonRules.BladeState::readyAt),
                    Codec.STRING.optionalFieldOf("target")
                            .forGetter(s -> Optional.ofNullable(s.target())))
                    .apply(i, (units, expire, ready, target) ->
                            new SummonRules.BladeState(List.copyOf(units), expire, ready, target.orElse(null))));

    /**
     * The six traits are required doubles. temper is stored as the enum constant's name and
     * decoded through temper(), so an unrecognised name turns into NEAREST instead of failing the
     * whole decode.
     */
    public static final Codec<ItemBrainRules.Genes> GENES_CODEC =
            RecordCodecBuilder.create(i -> i.group(
                    Codec.DOUBLE.fieldOf("acuity").forGetter(ItemBrainRules.Genes::acuity),
                    Codec.DOUBLE.fieldOf("coverage").forGetter(ItemBrainRules.Genes::coverage),
                    Codec.DOUBLE.fieldOf("aggression").forGetter(ItemBrainRules.Genes::aggression),
                    Codec.DOUBLE.fieldOf("loyalty").forGetter(ItemBrainRules.Genes::loyalty),
                    Codec.DOUBLE.fieldOf("agility").forGetter(ItemBrainRules.Genes::agility),
                    Codec.DOUBLE.fieldOf("verve").forGetter(ItemBrainRules.Genes::verve),
                    Codec.STRING.fieldOf("temper").forGetter(g -> g.temper().name()))
                    .apply(i, (acuity, coverage, aggression, loyalty, agility, verve, temper) ->
                            new ItemBrainRules.Genes(acuity, coverage, aggression, loyalty, agility, verve,
                                    temper(temper))));

    /**
     * valueOf matches constant names exactly, so any other string falls back to NEAREST, a
     * lowercase spelling of a constant included.
     */
    private static ItemBrainRules.Temper temper(String name) {
        try {
            return ItemBrainRules.Temper.valueOf(name);
        } catch (IllegalArgumentException bad) {
            return ItemBrainRules.Temper.NEAREST;
        }
    }

    /**
     * Each ForgedBlade component maps to a required key of the same name, and decoding calls the
     * record constructor directly.
     */
    public static final Codec<ForgedBlade> FORGED_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("seed").forGetter(ForgedBlade::seed),
            Codec.STRING.fieldOf("element").forGetter(ForgedBlade::element),
            Codec.INT.fieldOf("tier").forGetter(ForgedBlade::tier),
            Codec.STRING.fieldOf("material").forGetter(ForgedBlade::material))
            .apply(i, ForgedBlade::new));

    /**
     * Every registration follows the same builder chain: set the persistent codec with
     * method_57881, set the stream codec with method_57882, then build with method_57880.
     */
    public static void init() {
        AREA_MODE = Services.PLATFORM.registerDataComponent("area_mode",
                () -> class_9331.<Boolean>method_57873()
                        .method_57881(Codec.BOOL).method_57882(class_9135.field_48547).method_57880());
        QUEST_ACTIVE = Services.PLATFORM.registerDataComponent("quest_active",
                () -> class_9331.<Boolean>method_57873()
                        .method_57881(Codec.BOOL).method_57882(class_9135.field_48547).method_57880());
        // The stream codec is derived from BLADE_CODEC itself, so any change to that codec alters
        // both the saved form and the synced form. GENES and FORGED below follow the same pattern.
        BLADE_STATE = Services.PLATFORM.registerDataComponent("blade_state",
                () -> class_9331.<SummonRules.BladeState>method_57873()
                        .method_57881(BLADE_CODEC).method_57882(class_9135.method_56368(BLADE_CODEC)).method_57880());
        ANCESTOR = Services.PLATFORM.registerDataComponent("ancestor",
                () -> class_9331.<String>method_57873()
                        .method_57881(Codec.STRING).method_57882(class_9135.field_48554).method_57880());
        STAFF_MODE = Services.PLATFORM.registerDataComponent("staff_mode",
                () -> class_9331.<Integer>method_57873()
                        .method_57881(Codec.INT).method_57882(class_9135.field_48550).method_57880());
        // ULT_CHARGE and BLADE_CHARGE use identical Float codecs but are registered under separate
        // ids, so each keeps its own value on an item.
        ULT_CHARGE = Services.PLATFORM.registerDataComponent("ult_charge",
                () -> class_9331.<Float>method_57873()
                        .method_57881(Codec.FLOAT).method_57882(class_9135.field_48552).method_57880());
        GENES = Services.PLATFORM.registerDataComponent("genes",
                () -> class_9331.<ItemBrainRules.Genes>method_57873()
                        .method_57881(GENES_CODEC).method_57882(class_9135.method_56368(GENES_CODEC)).method_57880());
        FORGED = Services.PLATFORM.registerDataComponent("forged",
                () -> class_9331.<ForgedBlade>method_57873()
                        .method_57881(FORGED_CODEC).method_57882(class_9135.method_56368(FORGED_CODEC)).method_57880());
        // Charging blade: stored charge and out-state.
        BLADE_CHARGE = Services.PLATFORM.registerDataComponent("blade_charge",
                () -> class_9331.<Float>method_57873()
                        .method_57881(Codec.FLOAT).method_57882(class_9135.field_48552).method_57880());
        BLADE_OUT = Services.PLATFORM.registerDataComponent("blade_out",
                () -> class_9331.<Boolean>method_57873()
                        .method_57881(Codec.BOOL).method_57882(class_9135.field_48547).method_57880());
    }
}
