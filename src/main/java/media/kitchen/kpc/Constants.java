/*
 * Holds the mod's id and display name, a shared logger named after the display name, and two
 * helpers: one builds an identifier with MOD_ID as its namespace, the other parses a full id
 * string.
 */
package media.kitchen.kpc;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identity constants shared by every loader.
 */
public final class Constants {

    public static final String MOD_ID = "kitchenparkour";
    public static final String MOD_NAME = "KPC";

    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    private Constants() {}

    public static class_2960 id(final String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    public static class_2960 parse(final String id) {
        return class_2960.method_60654(id);
    }
}
