// Stand-in for Minecraft's Transformation (intermediary class_7179), written from this mod's calls.
package net.minecraft;

/** One animated channel of a bone: what it moves and its keyframes. */
public record class_7179(class_7182 target, class_7186... keyframes) {

    /** Stand-in for Minecraft's Transformation.Target (intermediary class_7179.class_7182): what a channel moves. */
    public interface class_7182 {
    }

    /** Stand-in for Minecraft's Transformation.Interpolation (intermediary class_7179.class_7180): how keyframes blend. */
    public interface class_7180 {
    }

    /** Stand-in for Minecraft's Transformation.Targets (intermediary class_7179.class_7183). */
    public static final class class_7183 {
        /** TRANSLATE. */
        public static final class_7182 field_37886 = new class_7182() {
        };
        /** ROTATE. */
        public static final class_7182 field_37887 = new class_7182() {
        };
        /** SCALE. */
        public static final class_7182 field_37888 = new class_7182() {
        };

        private class_7183() {
        }
    }

    /** Stand-in for Minecraft's Transformation.Interpolations (intermediary class_7179.class_7181). */
    public static final class class_7181 {
        /** The blend every keyframe of this mod uses. */
        public static final class_7180 field_37885 = new class_7180() {
        };

        private class_7181() {
        }
    }
}
