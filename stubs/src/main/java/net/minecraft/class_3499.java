// Stand-in for Minecraft's StructureTemplate (intermediary class_3499), written from this mod's calls.
package net.minecraft;

public class class_3499 {
    /** getSize: an empty template has no size. */
    public class_2382 method_15160() {
        return new class_2382(0, 0, 0);
    }

    /** place: an empty template places nothing. */
    public boolean method_15172(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 placementData,
            class_5819 random, int flags) {
        return false;
    }
}
