// Stand-in for Minecraft's Registries (intermediary class_7923), written from this mod's calls.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_3414> field_41172 = registry("sound_event", null);
    public static final class_2378<class_1291> field_41174 = registry("mob_effect", null);
    public static final class_2378<class_2248> field_41175 = registry("block", "air");
    public static final class_2378<class_1299<?>> field_41177 = registry("entity_type", null);
    public static final class_2378<class_1792> field_41178 = registry("item", "air");
    public static final class_2378<class_2591<?>> field_41181 = registry("block_entity_type", null);
    public static final class_2378<class_3031<?>> field_41144 = registry("worldgen/feature", null);
    public static final class_2378<class_6875<?>> field_41145 = registry("worldgen/structure_placement", null);
    public static final class_2378<class_3773> field_41146 = registry("worldgen/structure_piece", null);
    public static final class_2378<class_7151<?>> field_41147 = registry("worldgen/structure_type", null);
    public static final class_2378<com.mojang.serialization.MapCodec<? extends class_1966>> field_41156 = registry("worldgen/biome_source", null);
    public static final class_2378<class_1761> field_44687 = registry("creative_mode_tab", null);
    public static final class_2378<class_1741> field_48976 = registry("armor_material", null);
    public static final class_2378<class_9331<?>> field_49658 = registry("data_component_type", null);

    /** The classes holding the vanilla entries, loaded (and so registered) before the first lookup. */
    private static final String[] VANILLA_HOLDERS = {"class_2246", "class_1802", "class_3417", "class_1294", "class_1299", "class_2591",
            "class_9334", "class_3612"};
    private static boolean bootstrapped;

    private static <T> class_2378<T> registry(String path, String defaultPath) {
        return new class_2370<>(class_5321.method_29180(class_2960.method_60656(path)),
                defaultPath == null ? null : class_2960.method_60656(defaultPath));
    }

    /**
     * Loads the vanilla holder classes so their entries are in the registries, as the game's bootstrap
     * does before anything is looked up by id. Called by the registries on their first lookup.
     */
    static void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        for (String holder : VANILLA_HOLDERS) {
            try {
                Class.forName("net.minecraft." + holder, true, class_7923.class.getClassLoader());
            } catch (ClassNotFoundException absent) {
                // no vanilla entries of that kind in the stand-in
            }
        }
        class_2246.registerIdOnly();
        // The vanilla biome source type the stand-in has, as the game's bootstrap registers it.
        class_2378.method_10230(field_41156, class_2960.method_60656("multi_noise"), class_4766.CODEC);
    }

    public static final class_2378<class_3611> field_41173 = registry("fluid", "empty");
}
