// Stand-in for Minecraft's WorldAccess (intermediary class_1936), written from this mod's calls.
package net.minecraft;

public interface class_1936 extends class_4538, class_1924 {

    class_5819 method_8409();

    boolean method_8652(class_2338 pos, class_2680 state, int flags);

    boolean method_8649(class_1297 entity);

    /** syncWorldEvent: the stand-in has no clients to tell. */
    default void method_8444(class_1657 player, int eventId, class_2338 pos, int data) {
    }
}
