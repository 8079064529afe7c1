// Stand-in for Minecraft's ComponentType (intermediary class_9331), written from this mod's calls.
package net.minecraft;

public interface class_9331<T> {
    /** builder. */
    static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    /** Stand-in for Minecraft's ComponentType.Builder (intermediary class_9331.class_9332). */
    final class class_9332<T> {
        /** codec: how the component is saved. */
        public class_9332<T> method_57881(com.mojang.serialization.Codec<T> codec) {
            return this;
        }

        /** packetCodec: how the component is synced. */
        public class_9332<T> method_57882(class_9139<?, T> packetCodec) {
            return this;
        }

        /** build. */
        public class_9331<T> method_57880() {
            return new class_9331<>() {
                @Override
                public String toString() {
                    class_2960 id = class_7923.field_49658.method_10221(this);
                    return "ComponentType[" + (id == null ? "unregistered" : id) + "]";
                }
            };
        }
    }
}
