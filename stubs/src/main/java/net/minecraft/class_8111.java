// Stand-in for Minecraft's DamageTypes (intermediary class_8111), written from this mod's calls.
package net.minecraft;

public interface class_8111 {
    class_5321<class_8110> field_42336 = of("lightning_bolt");

    class_5321<class_8110> field_42340 = of("in_wall");

    class_5321<class_8110> field_42345 = of("cramming");

    class_5321<class_8110> field_42346 = of("drown");

    private static class_5321<class_8110> of(String id) {
        return class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(id));
    }
}
