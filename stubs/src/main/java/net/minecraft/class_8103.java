// Stand-in for Minecraft's DamageTypeTags (intermediary class_8103), written from this mod's calls.
package net.minecraft;

public class class_8103 {
    /** IS_FIRE. */
    public static final class_6862<class_8110> field_42246 =
            class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("is_fire"));
}
