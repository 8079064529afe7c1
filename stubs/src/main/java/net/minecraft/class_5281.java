// Stand-in for Minecraft's StructureWorldAccess (intermediary class_5281), written from this mod's calls.
package net.minecraft;

public interface class_5281 extends class_5425 {
    /** isValidForSetBlock: the stand-in lets generation write anywhere. */
    default boolean method_37368(class_2338 pos) {
        return true;
    }
}
