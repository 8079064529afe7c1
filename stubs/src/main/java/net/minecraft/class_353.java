// Stand-in for Minecraft's OptionListWidget (intermediary class_353), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The scrolling list of a settings screen: its options, in the order they were added. */
public class class_353 {
    private final List<class_7172<?>> options = new ArrayList<>();

    public class_353(class_310 client, int width, class_4667 optionsScreen) {
    }

    /** addSingleOptionEntry: one option on a full-width row. */
    public void method_20406(class_7172<?> option) {
        options.add(option);
    }

    /** addAll: options two to a row. */
    public void method_20408(class_7172<?>... options) {
        Collections.addAll(this.options, options);
    }

    /** Stand-in only: every option added, in order. */
    public List<class_7172<?>> options() {
        return Collections.unmodifiableList(options);
    }
}
