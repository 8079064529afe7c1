// Stand-in for Minecraft's MutableText (intermediary class_5250), written from this mod's calls.
package net.minecraft;

import java.util.List;
import java.util.Arrays;
import java.util.ArrayList;

public class class_5250 implements class_2561 {
    private final String text;

    private final boolean literal;

    private final Object[] args;

    private final List<class_124> formatting = new ArrayList<>();

    /** A literal text, or a translation key with its arguments. */
    class_5250(String text, boolean literal, Object[] args) {
        this.text = text;
        this.literal = literal;
        this.args = args;
    }

    public class_5250 method_27692(class_124 formatting) {
        this.formatting.add(formatting);
        return this;
    }

    public class_5250 method_27695(class_124... formatting) {
        this.formatting.addAll(Arrays.asList(formatting));
        return this;
    }

    @Override
    public String getString() {
        return toString();
    }

    /** The literal text, or the key followed by its arguments. */
    @Override
    public String toString() {
        return literal || args.length == 0 ? text : text + Arrays.toString(args);
    }
}
