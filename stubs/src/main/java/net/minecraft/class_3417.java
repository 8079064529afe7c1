// Stand-in for Minecraft's SoundEvents (intermediary class_3417), written from this mod's calls.
package net.minecraft;

/**
 * Only thunder, the ten looped ids and explode are registered, in that order as the static
 * initialisers run; every other constant is an unregistered event, whereas in the game every
 * SoundEvents constant is registered under its vanilla id.
 */
public class class_3417 {
    public static final class_3414 field_14865 = register("entity.lightning_bolt.thunder");

    /** Vanilla sounds the mod and its spec name by id only, registered under those ids. */
    static {
        // Unlike the game, these ids have no constants here, so they can only be fetched from the
        // sound registry by id.
        for (String id : new String[] {"entity.ender_dragon.flap", "block.fire.extinguish",
                "entity.evoker.prepare_summon", "entity.player.levelup", "entity.player.splash",
                "item.armor.equip_gold", "item.armor.equip_netherite", "item.bucket.empty_lava",
                "item.firecharge.use", "ui.button.click"}) {
            register(id);
        }
    }

    /** Registers a sound event under its vanilla id. */
    private static class_3414 register(String id) {
        return class_2378.method_10230(class_7923.field_41172, class_2960.method_60656(id),
                class_3414.method_47908(class_2960.method_60656(id)));
    }

    public static final class_6880.class_6883<class_3414> field_15152 = class_2378.method_47985(class_7923.field_41172,
            class_2960.method_60656("entity.generic.explode"),
            class_3414.method_47908(class_2960.method_60656("entity.generic.explode")));

    public static final class_3414 field_14733 = unnamed("field_14733");

    public static final class_3414 field_14974 = unnamed("field_14974");

    public static final class_3414 field_15024 = unnamed("field_15024");

    public static final class_3414 field_15026 = unnamed("field_15026");

    public static final class_3414 field_15086 = unnamed("field_15086");

    public static final class_3414 field_26980 = unnamed("field_26980");

    public static final class_3414 field_29814 = unnamed("field_29814");

    public static final class_3414 field_33439 = unnamed("field_33439");

    public static final class_3414 field_14545 = unnamed("field_14545");

    public static final class_3414 field_14576 = unnamed("field_14576");

    public static final class_3414 field_14589 = unnamed("field_14589");

    public static final class_3414 field_14610 = unnamed("field_14610");

    public static final class_3414 field_14671 = unnamed("field_14671");

    public static final class_3414 field_14703 = unnamed("field_14703");

    public static final class_3414 field_14737 = unnamed("field_14737");

    public static final class_3414 field_14818 = unnamed("field_14818");

    public static final class_3414 field_14858 = unnamed("field_14858");

    public static final class_3414 field_14867 = unnamed("field_14867");

    public static final class_3414 field_14879 = unnamed("field_14879");

    public static final class_3414 field_14891 = unnamed("field_14891");

    public static final class_3414 field_14931 = unnamed("field_14931");

    public static final class_3414 field_14938 = unnamed("field_14938");

    public static final class_3414 field_14955 = unnamed("field_14955");

    public static final class_3414 field_14970 = unnamed("field_14970");

    public static final class_3414 field_14971 = unnamed("field_14971");

    public static final class_3414 field_14993 = unnamed("field_14993");

    public static final class_3414 field_15027 = unnamed("field_15027");

    public static final class_3414 field_15078 = unnamed("field_15078");

    public static final class_3414 field_15107 = unnamed("field_15107");

    public static final class_3414 field_15122 = unnamed("field_15122");

    public static final class_3414 field_15145 = unnamed("field_15145");

    public static final class_3414 field_15209 = unnamed("field_15209");

    public static final class_3414 field_15214 = unnamed("field_15214");

    public static final class_3414 field_16437 = unnamed("field_16437");

    public static final class_3414 field_19198 = unnamed("field_19198");

    public static final class_3414 field_23116 = unnamed("field_23116");

    public static final class_3414 field_38830 = unnamed("field_38830");

    /**
     * A sound event the mod only plays by its constant, never looks up by id; the stand-in does not
     * register it and names it after the constant.
     */
    private static class_3414 unnamed(String field) {
        // The game gives each of these its vanilla id, so a registry lookup of such an event, or
        // printing it, gives other results here.
        return class_3414.method_47908(class_2960.method_60655("stand_in", field));
    }

    public static final class_3414 field_14667 = unnamed("field_14667");

    public static final class_3414 field_14720 = unnamed("field_14720");

    public static final class_3414 field_14792 = unnamed("field_14792");

    public static final class_3414 field_15062 = unnamed("field_15062");

    public static final class_3414 field_15211 = unnamed("field_15211");

    public static final class_3414 field_23061 = unnamed("field_23061");

    public static final class_3414 field_29541 = unnamed("field_29541");
}
