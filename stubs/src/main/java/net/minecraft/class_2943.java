// Stand-in for Minecraft's TrackedDataHandlerRegistry (intermediary class_2943), written from this mod's calls.
package net.minecraft;

/**
 * Handlers here are empty type tags; in the game each also encodes its values to sync them to
 * clients.
 */
public class class_2943 {

    public static final class_2941<Byte> field_13319 = new class_2941<>();
    public static final class_2941<Integer> field_13327 = new class_2941<>();
    public static final class_2941<Long> field_39965 = new class_2941<>();
    public static final class_2941<Float> field_13320 = new class_2941<>();
    public static final class_2941<String> field_13326 = new class_2941<>();
    public static final class_2941<Boolean> field_13323 = new class_2941<>();
    public static final class_2941<class_1799> field_13322 = new class_2941<>();
    public static final class_2941<class_2338> field_13324 = new class_2941<>();
    public static final class_2941<java.util.Optional<java.util.UUID>> field_13313 = new class_2941<>();
    public static final class_2941<class_2487> field_13318 = new class_2941<>();
}
