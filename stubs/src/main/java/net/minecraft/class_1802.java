// Stand-in for Minecraft's Items (intermediary class_1802), written from this mod's calls.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));

    public static final class_1792 field_8477 = register("diamond", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8687 = register("emerald", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8695 = register("gold_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_17519 = register("carved_pumpkin", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8693 = register("jack_o_lantern", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8598 = register("enchanted_book", new class_1772(new class_1792.class_1793()));

    /** Vanilla items the mod looks up only by id (the spec names them), as plain items. */
    static {
        for (String id : new String[] {"iron_nugget", "prismarine_crystals", "heart_of_the_sea", "nautilus_shell",
                "lapis_lazuli", "amethyst_shard", "quartz", "netherite_scrap", "blaze_powder", "prismarine_shard",
                "feather", "cooked_beef", "cooked_porkchop", "cooked_mutton", "cooked_salmon"}) {
            register(id, new class_1792(new class_1792.class_1793()));
        }
    }

    /** Registers the item under its vanilla id. */
    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }
}
