// Stand-in for Minecraft's ArmorMaterials (intermediary class_1740), written from this mod's calls.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_1740 {
    public static final class_6880<class_1741> field_7892 = register("chainmail");

    public static final class_6880<class_1741> field_7895 = register("iron");

    public static final class_6880<class_1741> field_7887 = register("gold");

    public static final class_6880<class_1741> field_21977 = register("netherite");

    /** Registers a material with plain (zero) figures under its vanilla id. */
    private static class_6880<class_1741> register(String id) {
        return class_2378.method_47985(class_7923.field_48976, class_2960.method_60656(id),
                new class_1741(Map.of(), 0, null, () -> null, List.of(), 0.0f, 0.0f));
    }
}
