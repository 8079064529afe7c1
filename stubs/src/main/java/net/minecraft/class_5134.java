// Stand-in for Minecraft's EntityAttributes (intermediary class_5134), written from this mod's calls.
package net.minecraft;

/**
 * Builds each attribute as a registry reference keyed under the attribute registry by its name,
 * holding a new attribute with that name's translation key and its default value; the builder of
 * default attribute containers reads that value when an attribute is added without a base.
 */
public class class_5134 {
    private static final class_5321<class_2378<class_1320>> REGISTRY = class_5321.method_29180(class_2960.method_60656("attribute"));

    public static final class_6880<class_1320> field_23716 = of("generic.max_health", 20.0);

    public static final class_6880<class_1320> field_23717 = of("generic.follow_range", 32.0);

    public static final class_6880<class_1320> field_23718 = of("generic.knockback_resistance", 0.0);

    public static final class_6880<class_1320> field_23719 = of("generic.movement_speed", 0.7);

    public static final class_6880<class_1320> field_23720 = of("generic.flying_speed", 0.4);

    public static final class_6880<class_1320> field_23721 = of("generic.attack_damage", 2.0);

    public static final class_6880<class_1320> field_23722 = of("generic.attack_knockback", 0.0);

    public static final class_6880<class_1320> field_23723 = of("generic.attack_speed", 4.0);

    public static final class_6880<class_1320> field_23724 = of("generic.armor", 0.0);

    public static final class_6880<class_1320> field_23725 = of("generic.armor_toughness", 0.0);

    public static final class_6880<class_1320> field_23728 = of("generic.jump_strength", 0.42);

    public static final class_6880<class_1320> field_47759 = of("player.entity_interaction_range", 3.0);

    public static final class_6880<class_1320> field_47760 = of("generic.scale", 1.0);

    public static final class_6880<class_1320> field_47761 = of("generic.step_height", 0.6);

    public static final class_6880<class_1320> field_49077 = of("generic.fall_damage_multiplier", 1.0);

    public static final class_6880<class_1320> field_49078 = of("generic.gravity", 0.08);

    public static final class_6880<class_1320> field_49079 = of("generic.safe_fall_distance", 3.0);

    private static class_6880<class_1320> of(String name, double fallback) {
        return new class_6880.class_6883<>(class_5321.method_29179(REGISTRY, class_2960.method_60656(name)),
                new class_1320("attribute.name." + name, fallback));
    }
}
