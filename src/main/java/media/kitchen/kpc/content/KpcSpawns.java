/*
 * Reads each mob's spawn section from the loaded spec and registers a placement, a heightmap and a
 * spawn predicate for it through the platform service. init must run after the spec holder is
 * loaded, and it calls register once per mob. register converts the spec's placement and heightmap
 * strings and wraps test in a predicate that also checks the per-mob preference. test picks a
 * check by the spec's rule string, and unknown rules fall back to the default check.
 */
package media.kitchen.kpc.content;

import java.util.Locale;
import java.util.function.Supplier;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.platform.Services;
import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1317;
import net.minecraft.class_1588;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3730;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_9168;
import net.minecraft.class_9169;

/** Spawn rules driven by the spec. */
public final class KpcSpawns {
    private KpcSpawns() {
    }

    public static void init() {
        var s = KpcSpecHolder.get().creatures();
        register("lauscher", KpcEntities.LAUSCHER, s.lauscher().spawn());
        register("wendigo", KpcEntities.WENDIGO, s.wendigo().spawn());
        register("drake", KpcEntities.DRAKE, s.drake().spawn());
        // The fire bow shooter's spawn section comes from its own spec entry, not from the
        // creatures section.
        register("fire_bow_shooter", KpcEntities.FIRE_BOW_SHOOTER, KpcSpecHolder.get().fireBowShooter().spawn());
    }

    private static <T extends class_1308> void register(String mobId, Supplier<class_1299<T>> type, CreaturesSpec.Spawn s) {
        // A null spawn section means the mob gets no spawn registration at all, so it keeps
        // whatever behaviour applies without one.
        if (s == null) return;
        class_9168 place = placement(s.placement());
        // heightmap uses valueOf, so a name that matches no enum constant throws
        // IllegalArgumentException during init instead of being skipped.
        class_2902.class_2903 hm = heightmap(s.heightmap());
        // Natural spawns can be switched off per mob in the preferences
        class_1317.class_4306<T> pred = (t, level, reason, pos, r) ->
                (reason != class_3730.field_16459 || KpcPrefs.spawnsEnabled(mobId)) && test(s, t, level, reason, pos, r);
        Services.PLATFORM.registerSpawnPlacement(type, place, hm, pred);
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_1308> boolean test(CreaturesSpec.Spawn s, class_1299<T> type, class_5425 level,
                                                      class_3730 reason, class_2338 pos, class_5819 r) {
        // Rule names are matched exactly and case-sensitively, unlike placement names. For
        // example, "Cold_Night" matches no case and gets the default check.
        return switch (s.rule()) {
            case "cold_night" -> level.method_8410().method_23886()
                    && level.method_23753(pos).comp_349().method_33599(pos)
                    && monsterRules((class_1299<? extends class_1588>) type, level, reason, pos, r);
            // The maxY bound is inclusive: with maxY 0, a position whose value is 0 passes and one
            // whose value is 1 fails.
            case "underground_dark" -> pos.method_10264() <= s.maxY()
                    && !level.method_8311(pos)
                    && monsterRules((class_1299<? extends class_1588>) type, level, reason, pos, r);
            case "any_light_monster" -> anyLightMonsterRules((class_1299<? extends class_1588>) type, level, reason, pos, r);
            case "surface_creature" -> level.method_8311(pos)
                    && class_1308.method_20636(type, level, reason, pos, r);
            default -> class_1308.method_20636(type, level, reason, pos, r);
        };
    }

    private static <T extends class_1308> boolean monsterRules(class_1299<? extends class_1588> type, class_5425 level,
                                                               class_3730 reason, class_2338 pos, class_5819 r) {
        return class_1588.method_20680(type, level, reason, pos, r);
    }

    private static <T extends class_1308> boolean anyLightMonsterRules(class_1299<? extends class_1588> type,
                                                                       class_5425 level, class_3730 reason,
                                                                       class_2338 pos, class_5819 r) {
        return class_1588.method_20681(type, level, reason, pos, r);
    }

    private static class_9168 placement(String s) {
        // Placement names are lower-cased with the root locale, so matching ignores case and the
        // default locale. Any other name, typos included, gets the default placement.
        return switch (s.toLowerCase(Locale.ROOT)) {
            case "in_water" -> class_9169.field_48743;
            case "no_restrictions" -> class_9169.field_48742;
            default -> class_9169.field_48745;
        };
    }

    private static class_2902.class_2903 heightmap(String s) {
        // The name is upper-cased with the root locale, so the spec can write constant names in
        // lower case; names that are not valid still throw.
        return class_2902.class_2903.valueOf(s.toUpperCase(Locale.ROOT));
    }
}
