// Stand-in for Minecraft's NoPenaltyTargeting (intermediary class_5532), written from this mod's calls.
package net.minecraft;

public class class_5532 {
    /** find: no pathfinding in the stand-in, so no position is found. */
    public static class_243 method_31510(class_1314 entity, int horizontalRange, int verticalRange) {
        return null;
    }

    /** findFrom: no pathfinding in the stand-in, so no position is found. */
    public static class_243 method_31511(class_1314 entity, int horizontalRange, int verticalRange, class_243 start) {
        return null;
    }
}
