// Stand-in for Minecraft's ConfiguredFeature (intermediary class_2975), written from this mod's calls.
package net.minecraft;

/** A feature with its configuration; only named here as the type of the configured-feature registry key. */
public record class_2975<FC extends class_3037, F extends class_3031<FC>>(F comp_332, FC comp_333) {
}
