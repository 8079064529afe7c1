// Stand-in for Minecraft's Structure (intermediary class_3195), written from this mod's calls.
package net.minecraft;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

public abstract class class_3195 {
    protected class_3195(class_3195.class_7302 config) {
    }

    protected abstract Optional<class_3195.class_7150> method_38676(class_3195.class_7149 context);

    public abstract class_7151<?> method_41618();

    /** Stand-in for Minecraft's Structure.Context (intermediary class_3195.class_7149). */
    public record class_7149(
            class_7225.class_7874 comp_561,
            class_2794 comp_562,
            class_1966 comp_563,
            class_7138 comp_564,
            class_3485 comp_565,
            class_5819 comp_566,
            long comp_567,
            class_1923 comp_568,
            class_5539 comp_569,
            Predicate<class_6880<class_1959>> comp_570) {
    }

    /** Stand-in for Minecraft's Structure.StructurePosition (intermediary class_3195.class_7150). */
    public record class_7150(class_2338 position, Consumer<class_6626> generator) {
    }

    /** Stand-in for Minecraft's Structure.Config (intermediary class_3195.class_7302). */
    public record class_7302() {
    }

    /** createCodec: a codec that makes the structure from an empty config. */
    public static <S extends class_3195> com.mojang.serialization.MapCodec<S> method_42699(
            java.util.function.Function<class_3195.class_7302, S> factory) {
        return com.mojang.serialization.MapCodec.unit(() -> factory.apply(new class_3195.class_7302()));
    }
}
