// Stand-in for Minecraft's AttributeModifiersComponent (intermediary class_9285), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_9285(List<class_9285.class_9287> comp_2393, boolean comp_2394) {
    public static class_9285.class_9286 method_57480() {
        return new class_9285.class_9286();
    }

    /** Stand-in for Minecraft's AttributeModifiersComponent.Entry (intermediary class_9285.class_9287). */
    public record class_9287(class_6880<class_1320> comp_2395, class_1322 comp_2396, class_9274 comp_2397) {
    }

    /** Stand-in for Minecraft's AttributeModifiersComponent.Builder (intermediary class_9285.class_9286). */
    public static class class_9286 {
        private final List<class_9285.class_9287> entries = new ArrayList<>();

        public class_9285.class_9286 method_57487(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
            entries.add(new class_9285.class_9287(attribute, modifier, slot));
            return this;
        }

        public class_9285 method_57486() {
            return new class_9285(List.copyOf(entries), true);
        }
    }
}
