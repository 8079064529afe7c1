// Stand-in for Minecraft's Heightmap (intermediary class_2902), written from this mod's calls.
package net.minecraft;

public class class_2902 {
    /**
     * Stand-in for Minecraft's Heightmap.Type (intermediary class_2902.class_2903). In the game the
     * constants keep their names (valueOf("MOTION_BLOCKING") works under intermediary names), which a
     * Java enum named by intermediary fields cannot do; so this is a class with the enum's valueOf.
     */
    public static final class class_2903 {
        /** MOTION_BLOCKING. */
        public static final class_2903 field_13197 = new class_2903("MOTION_BLOCKING", false);
        /** MOTION_BLOCKING_NO_LEAVES. */
        public static final class_2903 field_13203 = new class_2903("MOTION_BLOCKING_NO_LEAVES", false);
        /** OCEAN_FLOOR. */
        public static final class_2903 field_13200 = new class_2903("OCEAN_FLOOR", true);
        /** WORLD_SURFACE. */
        public static final class_2903 field_13202 = new class_2903("WORLD_SURFACE", false);

        private static final class_2903[] VALUES = {field_13202, field_13200, field_13197, field_13203};

        private final String name;
        private final boolean solidOnly;

        private class_2903(String name, boolean solidOnly) {
            this.name = name;
            this.solidOnly = solidOnly;
        }

        /** The constant of that name; throws IllegalArgumentException for any other, as an enum does. */
        public static class_2903 valueOf(String name) {
            for (class_2903 type : VALUES) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            throw new IllegalArgumentException("No enum constant " + class_2903.class.getCanonicalName() + "." + name);
        }

        /** Whether a block counts toward this heightmap. */
        boolean counts(class_2680 state) {
            return solidOnly ? state.method_51367() : state.method_51367() || !state.method_26227().method_15769();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
