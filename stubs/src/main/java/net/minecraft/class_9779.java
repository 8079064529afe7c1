// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779), written from this mod's calls.
package net.minecraft;

/** The frame's place between two ticks. */
@FunctionalInterface
public interface class_9779 {
    /** getTickDelta: 0..1 through the current tick. */
    float method_60637(boolean ignoreFreeze);
}
