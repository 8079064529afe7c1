// Stand-in for Minecraft's Fluids (intermediary class_3612), written from this mod's calls.
package net.minecraft;

/**
 * Registers the empty, water and lava fluids, where each water and lava fluid names its flowing
 * and still forms.
 */
public class class_3612 {
    /** EMPTY. */
    public static final class_3611 field_15906 = register("empty", new class_3611() {
    });
    /** FLOWING_WATER. */
    public static final class_3609 field_15909 = register("flowing_water", water(), class_3486.field_15517);
    /** WATER. */
    public static final class_3609 field_15910 = register("water", water(), class_3486.field_15517);

    private static class_3609 water() {
        return new class_3609() {
            @Override
            public class_3611 method_15751() {
                return field_15909;
            }

            @Override
            public class_3611 method_15750() {
                return field_15910;
            }
        };
    }

    /** Registers the fluid under its vanilla id and binds it to the given tags. */
    @SafeVarargs
    private static <F extends class_3611> F register(String id, F fluid, class_6862<class_3611>... tags) {
        class_6880.class_6883<class_3611> ref = class_2378.method_47985(class_7923.field_41173, class_2960.method_60656(id), fluid);
        // This stub binds the fluid tags at registration, unlike the game, which takes fluid tags
        // from data packs.
        for (class_6862<class_3611> tag : tags) {
            ref.bindTag(tag);
        }
        return fluid;
    }

    /** FLOWING_LAVA. */
    public static final class_3609 field_15907 = register("flowing_lava", lava());
    /** LAVA. */
    public static final class_3609 field_15908 = register("lava", lava());

    private static class_3609 lava() {
        return new class_3609() {
            @Override
            public class_3611 method_15751() {
                return field_15907;
            }

            @Override
            public class_3611 method_15750() {
                return field_15908;
            }
        };
    }
}
