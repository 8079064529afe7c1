// Stand-in for Minecraft's NbtHelper (intermediary class_2512), written from this mod's calls.
package net.minecraft;

public class class_2512 {

    /** The position as a compound of X, Y and Z. */
    public static class_2520 method_10692(class_2338 pos) {
        class_2487 nbt = new class_2487();
        nbt.method_10569("X", pos.method_10263());
        nbt.method_10569("Y", pos.method_10264());
        nbt.method_10569("Z", pos.method_10260());
        return nbt;
    }

    /** The position written by {@link #method_10692} under the key, if there is one. */
    public static java.util.Optional<class_2338> method_10691(class_2487 nbt, String key) {
        if (!(nbt.method_10580(key) instanceof class_2487 c) || !c.method_10545("X")) return java.util.Optional.empty();
        return java.util.Optional.of(new class_2338(c.method_10550("X"), c.method_10550("Y"), c.method_10550("Z")));
    }

    /** The state as its block's id ("Name") and its property values ("Properties"). */
    public static class_2487 method_10686(class_2680 state) {
        class_2487 nbt = new class_2487();
        nbt.method_10582("Name", String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
        class_2487 props = new class_2487();
        for (java.util.Map.Entry<class_2769<?>, Comparable<?>> e : state.method_11656().entrySet()) {
            props.method_10582(e.getKey().method_11899(), String.valueOf(e.getValue()));
        }
        if (!props.method_33133()) nbt.method_10566("Properties", props);
        return nbt;
    }

    /** The state written by {@link #method_10686}; the block is found in the block registry. */
    public static class_2680 method_10681(class_7871<class_2248> blocks, class_2487 nbt) {
        class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(nbt.method_10558("Name")));
        if (block == null) return class_2246.field_10124.method_9564();
        class_2680 state = block.method_9564();
        class_2487 props = nbt.method_10562("Properties");
        for (class_2769<?> property : state.method_28501()) {
            if (props.method_10545(property.method_11899())) {
                state = with(state, property, props.method_10558(property.method_11899()));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        for (T v : property.method_11898()) {
            if (String.valueOf(v).equals(value)) return state.method_11657(property, v);
        }
        return state;
    }
}
