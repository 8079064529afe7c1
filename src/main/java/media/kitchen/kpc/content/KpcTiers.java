/*
 * Maps tier ids to tool tier objects. Six vanilla names resolve to fixed constants, and init
 * builds every tier in the tools spec into an anonymous tier stored in ALL. of(String) checks the
 * fixed names first, so a spec tier with one of those ids is stored but never returned. Lookups of
 * spec tiers only succeed after init has run.
 */
package media.kitchen.kpc.content;

import java.util.HashMap;
import java.util.Map;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.spec.ToolsSpec;

import net.minecraft.class_1832;
import net.minecraft.class_1834;
import net.minecraft.class_1856;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/** KPC tool tiers are authored in data; vanilla tiers are looked up by name. */
public final class KpcTiers {
    private KpcTiers() {
    }

    /** Spec-built tiers by id, filled in init(). */
    public static final Map<String, class_1832> ALL = new HashMap<>();

    /**
     * These are tags in the mod namespace for levels above the built-in ones: tier level 4 uses
     * the ruby tag, and any higher level uses the solar tag.
     */
    public static final class_6862<class_2248> INCORRECT_FOR_RUBY_TOOL = class_6862.method_40092(class_7924.field_41254,
            Constants.id("incorrect_for_ruby_tool"));
    public static final class_6862<class_2248> INCORRECT_FOR_SOLAR_TOOL = class_6862.method_40092(class_7924.field_41254,
            Constants.id("incorrect_for_solar_tool"));

    public static void init() {
        for (ToolsSpec.Tier t : KpcSpecHolder.get().tools().tiers().values())
            ALL.put(t.id(), of(t));
    }

    public static class_1832 of(String id) {
        return switch (id) {
            case "wood" -> class_1834.field_8922;
            case "stone" -> class_1834.field_8927;
            case "iron" -> class_1834.field_8923;
            case "diamond" -> class_1834.field_8930;
            case "gold" -> class_1834.field_8929;
            case "netherite" -> class_1834.field_22033;
            default -> {
                class_1832 t = ALL.get(id);
                // Unknown ids fail fast. For example, asking for a spec tier before init throws
                // "unknown tier <id>" instead of returning null.
                if (t == null) throw new IllegalArgumentException("unknown tier " + id);
                yield t;
            }
        };
    }

    private static class_1832 of(ToolsSpec.Tier t) {
        // Levels 0 to 3 map to four built-in tags and 4 maps to the ruby tag. Anything else,
        // negative levels included, maps to the solar tag.
        class_6862<class_2248> incorrect = switch (t.level()) {
            case 0 -> class_3481.field_49930;
            case 1 -> class_3481.field_49928;
            case 2 -> class_3481.field_49927;
            case 3 -> class_3481.field_49926;
            case 4 -> INCORRECT_FOR_RUBY_TOOL;
            default -> INCORRECT_FOR_SOLAR_TOOL;
        };
        // Each getter reads the spec record captured at init on every call; nothing is cached
        // except the chosen tag.
        return new class_1832() {
            @Override public int method_8025() { return t.uses(); }
            @Override public float method_8027() { return t.speed(); }
            @Override public float method_8028() { return t.attackBonus(); }
            @Override public class_6862<class_2248> method_58419() { return incorrect; }
            @Override public int method_8026() { return t.enchantability(); }
            // The repair item is looked up in the registry each time this method is called, not
            // once when the tier is built.
            @Override public class_1856 method_8023() {
                return class_1856.method_8091(
                        class_7923.field_41178.method_10223(class_2960.method_60654(t.repairItem())));
            }
        };
    }
}
