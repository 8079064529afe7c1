// Stand-in for Minecraft's PersistentState (intermediary class_18), written from this mod's calls.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    /** Stand-in for Minecraft's PersistentState.Type (intermediary class_18.class_8645). */
    public record class_8645<T extends class_18>(
            Supplier<T> constructor,
            BiFunction<class_2487, class_7225.class_7874, T> deserializer,
            class_4284 type) {
    }

    /** markDirty: the data has changed and would be saved. */
    public void method_80() {
    }
}
