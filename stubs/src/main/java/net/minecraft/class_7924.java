// Stand-in for Minecraft's RegistryKeys (intermediary class_7924), written from this mod's calls.
package net.minecraft;

/**
 * Only these registry keys exist in this stub, while Minecraft's RegistryKeys declares a key for
 * every registry, so code using any other key has no field to use here.
 */
public class class_7924 {
    public static final class_5321<class_2378<class_1959>> field_41236 = class_5321.method_29180(class_2960.method_60656("worldgen/biome"));
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(class_2960.method_60656("block"));
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = class_5321.method_29180(class_2960.method_60656("entity_type"));
    public static final class_5321<class_2378<class_52>> field_50079 = class_5321.method_29180(class_2960.method_60656("loot_table"));
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60656("enchantment"));
    public static final class_5321<class_2378<class_6796>> field_41245 = class_5321.method_29180(class_2960.method_60656("worldgen/placed_feature"));
    public static final class_5321<class_2378<class_2975<?, ?>>> field_41239 = class_5321.method_29180(class_2960.method_60656("worldgen/configured_feature"));
    public static final class_5321<class_2378<class_8110>> field_42534 = class_5321.method_29180(class_2960.method_60656("damage_type"));

    public static final class_5321<class_2378<class_3611>> field_41270 = class_5321.method_29180(class_2960.method_60656("fluid"));

    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60656("item"));

    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(class_2960.method_60656("dimension"));
}
