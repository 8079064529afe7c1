// Stand-in for Minecraft's EntityType (intermediary class_1299), written from this mod's calls.
package net.minecraft;

/**
 * Entity types built from a factory, dimensions and a name; only the wolf type is put in the
 * registry, the others stay unregistered.
 */
public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static final class_1299<class_1538> field_6112 =
            new class_1299<>(class_1538::new, class_1311.field_17715, new class_4048(0.0f, 0.0f, true), "lightning_bolt");
    public static final class_1299<class_1542> field_6052 =
            new class_1299<>(class_1542::new, class_1311.field_17715, new class_4048(0.25f, 0.25f, false), "item");
    public static final class_1299<class_1303> field_6044 =
            new class_1299<>(class_1303::new, class_1311.field_17715, new class_4048(0.5f, 0.5f, false), "experience_orb");
    public static final class_1299<class_6053> field_30052 =
            new class_1299<>(class_6053::new, class_1311.field_6294, new class_4048(0.9f, 1.3f, false), "goat");
    /** The players' type; players are not made through it, so its factory makes nothing. */
    public static final class_1299<class_1657> field_6097 =
            new class_1299<>((type, world) -> null, class_1311.field_17715, new class_4048(0.6f, 1.8f, false), "player");
    /** Registered as minecraft:wolf, the id the mod's summons spec names. */
    public static final class_1299<class_1493> field_6055 = class_2378.method_10230(class_7923.field_41177,
            class_2960.method_60656("wolf"),
            new class_1299<>(class_1493::new, class_1311.field_6294, new class_4048(0.6f, 0.85f, false), "wolf"));

    private final class_4049<T> factory;
    private final class_4048 dimensions;
    private final String name;

    public class_1299(class_4049<T> factory, class_1311 group, class_4048 dimensions, String name) {
        this.factory = factory;
        this.dimensions = dimensions;
        this.name = name;
    }

    /** A new entity of this type in the world, not yet spawned. */
    public T method_5883(class_1937 world) {
        // Always calls the factory, with no check that the type is enabled for the world, as the
        // game makes.
        return factory.create(this, world);
    }

    public class_4048 method_18386() {
        return dimensions;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Stand-in for Minecraft's EntityType.Builder (intermediary class_1299.class_1300). */
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 group;
        private class_4048 dimensions = new class_4048(0.6f, 1.8f, false);

        private class_1300(class_4049<T> factory, class_1311 group) {
            this.factory = factory;
            this.group = group;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            return new class_1300<>(factory, group);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.dimensions = new class_4048(width, height, false);
            return this;
        }

        /**
         * This builder option, like the others below, is accepted and ignored; only the dimensions
         * reach the built type, and the spawn group is dropped.
         */
        public class_1300<T> method_19947() {
            return this;
        }

        /** makeFireImmune. */
        public class_1300<T> method_5904() {
            return this;
        }

        public class_1300<T> method_5901() {
            return this;
        }

        public class_1300<T> method_27299(int range) {
            return this;
        }

        public class_1300<T> method_27300(int interval) {
            return this;
        }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, group, dimensions, id);
        }
    }

    /** Stand-in for Minecraft's EntityType.EntityFactory (intermediary class_1299.class_4049). */
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    /** Only entities of exactly this type pass. */
    @Override
    @SuppressWarnings("unchecked")
    public T method_31796(class_1297 entity) {
        return entity != null && entity.method_5864() == this ? (T) entity : null;
    }

    /** isIn: whether the type's registry entry is bound to the tag. */
    public boolean method_20210(class_6862<class_1299<?>> tag) {
        // Types never put in the registry fail this lookup, so they are in no tag.
        try {
            return class_7923.field_41177.method_47983(this).method_40220(tag);
        } catch (IllegalArgumentException unregistered) {
            return false;
        }
    }
}
