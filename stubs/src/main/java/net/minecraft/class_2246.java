// Stand-in for Minecraft's Blocks (intermediary class_2246), written from this mod's calls.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(settings()));

    public static final class_2248 field_10340 = register("stone", new class_2248(settings()));

    public static final class_2248 field_10219 = register("grass_block", new class_2248(settings()), class_3481.field_29822);

    public static final class_2248 field_10566 = register("dirt", new class_2248(settings()), class_3481.field_29822);

    public static final class_2248 field_10253 = register("coarse_dirt", new class_2248(settings()), class_3481.field_29822);

    public static final class_2248 field_10445 = register("cobblestone", new class_2248(settings()));

    public static final class_2248 field_10382 = register("water", new class_2404(class_3612.field_15910, settings()));

    public static final class_2248 field_10102 = register("sand", new class_2248(settings()), class_3481.field_15466);

    public static final class_2248 field_10255 = register("gravel", new class_2248(settings()));

    public static final class_2248 field_10431 = register("oak_log", new class_2465(settings()), class_3481.field_15475);

    public static final class_2248 field_10503 = register("oak_leaves", new class_2397(settings()), class_3481.field_15503);

    /**
     * short_grass is a plain block here, while the game's is a plant block that needs soil below
     * it.
     */
    public static final class_2248 field_10479 = register("short_grass", new class_2248(settings()));

    /**
     * The game's poppy names a status effect for suspicious stew; here the effect is null.
     */
    public static final class_2248 field_10449 = register("poppy", new class_2356(null, 5.0F, settings()));

    public static final class_2248 field_10085 = register("iron_block", new class_2248(settings()));

    public static final class_2248 field_10036 = register("fire", new class_2248(settings().method_9631(state -> 15)), class_3481.field_21952);

    public static final class_2248 field_10034 = register("chest", new class_2281(settings()));

    public static final class_2248 field_10477 = register("snow", new class_2488(settings()));

    public static final class_2248 field_10295 = register("ice", new class_2248(settings()));

    public static final class_2248 field_10491 = register("snow_block", new class_2248(settings()));

    public static final class_2248 field_10576 = register("iron_bars", new class_2389(settings()));

    public static final class_2248 field_10597 = register("vine", new class_2541(settings()));

    public static final class_2248 field_10471 = register("end_stone", new class_2248(settings()));

    public static final class_2248 field_10593 = register("cauldron", new class_2248(settings()));

    public static final class_2248 field_10174 = register("sea_lantern", new class_2248(settings().method_9631(state -> 15)));

    /** The block set on top of sky-island bridges; the stand-in does not register it under an id. */
    public static final class_2248 field_10119 = new class_2248(settings());

    public static final class_2248 field_22114 = register("warped_fungus", new class_2248(settings()));

    public static final class_2248 field_22121 = register("crimson_fungus", new class_2248(settings()));

    public static final class_2248 field_22089 = register("soul_fire", new class_2248(settings().method_9631(state -> 10)), class_3481.field_21952);

    public static final class_2248 field_23985 = register("chain", new class_2248(settings()));

    public static final class_2248 field_27097 = register("water_cauldron", new class_5556(settings()));

    public static final class_2248 field_27171 = register("lightning_rod", new class_5554(settings()));

    public static final class_2248 field_28680 = register("moss_carpet", new class_2248(settings()));

    public static final class_2248 field_28681 = register("moss_block", new class_2248(settings()), class_3481.field_29822);

    public static final class_2248 field_28411 = register("glow_lichen", new class_2248(settings().method_9631(state -> 7)));

    public static final class_2248 field_31037 = register("light", new class_6089(settings().method_9631(state -> state.method_11654(class_6089.field_31187))));

    /**
     * Each block gets fresh default settings with at most a luminance added; the game's blocks
     * also set hardness, sound, map colour and more.
     */
    private static class_4970.class_2251 settings() {
        return new class_4970.class_2251();
    }

    /** Registers the block under its vanilla id and binds it to the given tags. */
    @SafeVarargs
    private static class_2248 register(String id, class_2248 block, class_6862<class_2248>... tags) {
        class_6880.class_6883<class_2248> ref = class_2378.method_47985(class_7923.field_41175, class_2960.method_60656(id), block);
        for (class_6862<class_2248> tag : tags) {
            // Tags bound here stay fixed; in the game, tag contents come from data packs when they
            // load.
            ref.bindTag(tag);
        }
        return block;
    }

    /**
     * Registers the vanilla blocks the mod looks up only by id (the spec names them) as plain
     * instances: logs as pillars, leaves as leaves, with the tags the mod asks about. Called by the
     * registries' bootstrap after every constant above is registered; an id already taken is left as
     * it is.
     */
    static void registerIdOnly() {
        for (String log : new String[] {"spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log",
                "cherry_log", "mangrove_log", "crimson_stem", "warped_stem"}) {
            registerIfAbsent(log, new class_2465(settings()), class_3481.field_15475);
        }
        for (String pillar : new String[] {"basalt", "bone_block"}) {
            registerIfAbsent(pillar, new class_2465(settings()));
        }
        for (String leaves : new String[] {"spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves",
                "cherry_leaves", "mangrove_leaves"}) {
            registerIfAbsent(leaves, new class_2397(settings()), class_3481.field_15503);
        }
        for (String sapling : new String[] {"oak_sapling", "spruce_sapling", "birch_sapling", "jungle_sapling",
                "acacia_sapling", "cherry_sapling", "mangrove_propagule"}) {
            registerIfAbsent(sapling, new class_2473(null, settings()), class_3481.field_15462);
        }
        registerIfAbsent("mud", new class_2248(settings()), class_3481.field_29822);
        registerIfAbsent("lava", new class_2404(class_3612.field_15908, settings().method_9631(state -> 15)));
        for (String plain : new String[] {"granite", "diorite", "andesite", "calcite", "tuff", "deepslate",
                "cobbled_deepslate", "blackstone", "netherrack", "clay", "mossy_cobblestone", "glass",
                "packed_ice", "frosted_ice", "powder_snow", "nether_wart_block", "coal_ore",
                "deepslate_coal_ore", "iron_ore", "deepslate_iron_ore", "copper_ore", "deepslate_copper_ore",
                "gold_ore", "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore", "lapis_ore",
                "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore",
                "nether_gold_ore", "nether_quartz_ore"}) {
            // Ores drop experience, as the game's do.
            registerIfAbsent(plain, plain.endsWith("_ore") ? new class_2431(settings()) : new class_2248(settings()));
        }
        // The blocks the mod's structure templates name in their palettes.
        for (String plain : new String[] {"stone_bricks", "chiseled_stone_bricks", "stone_brick_slab", "lodestone",
                "oak_planks", "spruce_planks", "oak_slab"}) {
            registerIfAbsent(plain, new class_2248(settings()));
        }
        // The blocks named above that give light, at the game's light level.
        registerIfAbsent("magma_block", new class_2248(settings().method_9631(state -> 3)));
        registerIfAbsent("shroomlight", new class_2248(settings().method_9631(state -> 15)));
        registerIfAbsent("lantern", new class_2248(settings().method_9631(state -> 15)));
    }

    @SafeVarargs
    private static void registerIfAbsent(String id, class_2248 block, class_6862<class_2248>... tags) {
        if (class_7923.field_41175.method_55841(class_2960.method_60656(id)).isEmpty()) {
            register(id, block, tags);
        }
    }
}
