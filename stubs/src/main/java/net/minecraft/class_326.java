// Stand-in for Minecraft's ItemColorProvider (intermediary class_326), written from this mod's calls.
package net.minecraft;

/** An item's tint: the ARGB colour for a stack's tint layer (-1 leaves it untinted). */
@FunctionalInterface
public interface class_326 {
    int getColor(class_1799 stack, int tintIndex);
}
