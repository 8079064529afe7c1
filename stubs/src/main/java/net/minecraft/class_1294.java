// Stand-in for Minecraft's StatusEffects (intermediary class_1294), written from this mod's calls.
package net.minecraft;

/**
 * Effects are registered under their vanilla ids, but each is a bare class_1291 with no category,
 * color or attribute modifiers, unlike the game's, whose effects each carry their own.
 */
public class class_1294 {
    public static final class_6880<class_1291> field_5909 = register("slowness");

    public static final class_6880<class_1291> field_5916 = register("nausea");

    /** Registers a status effect under its vanilla id and returns its registry entry. */
    private static class_6880<class_1291> register(String id) {
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(id), new class_1291());
    }

    public static final class_6880<class_1291> field_5904 = register("speed");

    public static final class_6880<class_1291> field_5907 = register("resistance");
    public static final class_6880<class_1291> field_5910 = register("strength");
    public static final class_6880<class_1291> field_5911 = register("weakness");
    public static final class_6880<class_1291> field_5912 = register("glowing");
    public static final class_6880<class_1291> field_38092 = register("darkness");
    public static final class_6880<class_1291> field_5918 = register("fire_resistance");
    public static final class_6880<class_1291> field_5898 = register("absorption");
    public static final class_6880<class_1291> field_5917 = register("haste");
    public static final class_6880<class_1291> field_5913 = register("jump_boost");
    public static final class_6880<class_1291> field_5924 = register("regeneration");
    public static final class_6880<class_1291> field_5919 = register("blindness");
    public static final class_6880<class_1291> field_5905 = register("invisibility");
    public static final class_6880<class_1291> field_5899 = register("poison");

    public static final class_6880<class_1291> field_5902 = register("levitation");
}
