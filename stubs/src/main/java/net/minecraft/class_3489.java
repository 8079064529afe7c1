// Stand-in for Minecraft's ItemTags (intermediary class_3489), written from this mod's calls.
package net.minecraft;

public class class_3489 {
    /** AXES. */
    public static final class_6862<class_1792> field_42612 =
            class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("axes"));
}
