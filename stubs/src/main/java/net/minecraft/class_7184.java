// Stand-in for Minecraft's Animation (intermediary class_7184), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A keyframe clip: its length in seconds, whether it loops, and its channels by bone name. */
public record class_7184(float lengthInSeconds, boolean looping, Map<String, List<class_7179>> boneAnimations) {

    /** Stand-in for Minecraft's Animation.Builder (intermediary class_7184.class_7185). */
    public static final class class_7185 {
        private final float length;
        private boolean looping;
        private final Map<String, List<class_7179>> channels = new LinkedHashMap<>();

        private class_7185(float length) {
            this.length = length;
        }

        /** create(lengthInSeconds). */
        public static class_7185 method_41818(float lengthInSeconds) {
            return new class_7185(lengthInSeconds);
        }

        /** addBoneAnimation(bone, channel): a bone may get several channels. */
        public class_7185 method_41820(String bone, class_7179 channel) {
            channels.computeIfAbsent(bone, b -> new ArrayList<>()).add(channel);
            return this;
        }

        /** build. */
        public class_7184 method_41821() {
            return new class_7184(length, looping, channels);
        }
    }
}
