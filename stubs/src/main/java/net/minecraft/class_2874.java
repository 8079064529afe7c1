// Stand-in for Minecraft's DimensionType (intermediary class_2874), written from this mod's calls.
package net.minecraft;

/** Only the figure the mod reads: whether the dimension has sky light. */
public record class_2874(boolean comp_642) {
}
