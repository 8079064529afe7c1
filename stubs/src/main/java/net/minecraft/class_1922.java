// Stand-in for Minecraft's BlockView (intermediary class_1922), written from this mod's calls.
package net.minecraft;

public interface class_1922 extends class_5539 {

    class_2680 method_8320(class_2338 pos);

    class_2586 method_8321(class_2338 pos);

    class_3610 method_8316(class_2338 pos);

    /**
     * Walks the ray in short steps and stops in the first block that is not air; shapes and fluids
     * are not looked at. The side is the face the ray entered that block by.
     */
    default class_3965 method_17742(class_3959 context) {
        class_243 d = context.end.method_1020(context.start);
        class_2350 side = class_2350.method_10142(-d.field_1352, -d.field_1351, -d.field_1350);
        int steps = Math.max(1, (int) Math.ceil(d.method_1033() / 0.05));
        class_2338 before = null;
        for (int i = 0; i <= steps; i++) {
            class_243 p = context.start.method_1019(d.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49638(p);
            if (!method_8320(pos).method_26215()) {
                if (before != null && before.method_10264() != pos.method_10264()) {
                    side = before.method_10264() > pos.method_10264() ? class_2350.field_11036 : class_2350.field_11033;
                } else if (before != null && before.method_10263() != pos.method_10263()) {
                    side = before.method_10263() > pos.method_10263() ? class_2350.field_11034 : class_2350.field_11039;
                } else if (before != null && before.method_10260() != pos.method_10260()) {
                    side = before.method_10260() > pos.method_10260() ? class_2350.field_11035 : class_2350.field_11043;
                }
                return new class_3965(p, side, pos, false);
            }
            before = pos;
        }
        return class_3965.method_17778(context.end, side, class_2338.method_49638(context.end));
    }
}
