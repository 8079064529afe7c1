package media.kitchen.kpc.adapter;

import media.kitchen.kpc.Constants;

import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9304;

/** Enchantment entry keys for this mod plus level readers over the stack's enchantments.
 *  Levels are read from the stack, so any source registered under these keys takes effect. */
public final class McEnchants {
    private McEnchants() {}

    /**
     * Keys sit in this mod's namespace, so enchantments must be registered under these exact paths
     * to be read.
     */
    public static final class_5321<class_1887> SUN_BLESSING = key("sun_blessing");
    public static final class_5321<class_1887> AQUA_BLESSING = key("aqua_blessing");
    public static final class_5321<class_1887> STEALTH = key("stealth");
    public static final class_5321<class_1887> SUN_WALKER = key("sun_walker");
    public static final class_5321<class_1887> REAPER = key("reaper");
    public static final class_5321<class_1887> SCORCHED_EARTH = key("scorched_earth");
    public static final class_5321<class_1887> RAISED_EARTH = key("raised_earth");

    private static class_5321<class_1887> key(final String path) {
        return class_5321.method_29179(class_7924.field_41265, Constants.id(path));
    }

    /** Level of the given enchantment on the stack, 0 when absent. */
    public static int level(final class_1799 stack, final class_5321<class_1887> key) {
        // Linear scan over the stack's entries; the first entry matching the key returns its
        // level.
        final class_9304 ench = stack.method_58657();
        for (final var e : ench.method_57539()) {
            if (e.getKey().method_40225(key)) return e.getValue();
        }
        // An absent enchantment reads as 0, the same as an unenchanted stack.
        return 0;
    }

    // Vanilla enchantment convenience readers.
    public static int sharpness(final class_1799 stack) { return level(stack, class_1893.field_9118); }
    public static int fortune(final class_1799 stack) { return level(stack, class_1893.field_9130); }
    /**
     * Any level above 0 counts as silk touch.
     */
    public static boolean silkTouch(final class_1799 stack) { return level(stack, class_1893.field_9099) > 0; }
    public static int knockback(final class_1799 stack) { return level(stack, class_1893.field_9121); }
    public static int frostWalker(final class_1799 stack) { return level(stack, class_1893.field_9122); }
}
