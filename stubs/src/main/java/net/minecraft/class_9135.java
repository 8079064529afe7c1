// Stand-in for Minecraft's PacketCodecs (intermediary class_9135), written from this mod's calls.
package net.minecraft;

public interface class_9135 {
    class_9139<Object, Boolean> field_48547 = new class_9139<>() { };
    class_9139<Object, Integer> field_48550 = new class_9139<>() { };
    class_9139<Object, Float> field_48552 = new class_9139<>() { };
    class_9139<Object, String> field_48554 = new class_9139<>() { };

    /** codec(codec): sends the value in the codec's form. */
    static <T> class_9139<Object, T> method_56368(com.mojang.serialization.Codec<T> codec) {
        return new class_9139<>() { };
    }
}
