// Stand-in for Minecraft's ModelTransformationMode (intermediary class_811), written from this mod's calls.
package net.minecraft;

/** How an item model is posed where it is drawn. */
public enum class_811 {
    field_4319;
}
