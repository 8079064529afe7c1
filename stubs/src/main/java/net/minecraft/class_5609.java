// Stand-in for Minecraft's ModelData (intermediary class_5609), written from this mod's calls.
package net.minecraft;

import java.util.List;

/** A model definition: a root part with no boxes at the origin. */
public class class_5609 {
    private final class_5610 root = new class_5610(List.of(), class_5603.field_27701);

    /** getRoot. */
    public class_5610 method_32111() {
        return root;
    }
}
