// Stand-in for Minecraft's TypeFilter (intermediary class_5575), written from this mod's calls.
package net.minecraft;

public interface class_5575<B, T extends B> {
    /** downcast: the object as the filtered type, or null when it is not one. */
    T method_31796(B obj);
}
