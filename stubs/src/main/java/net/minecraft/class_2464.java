// Stand-in for Minecraft's BlockRenderType (intermediary class_2464), written from this mod's calls.
package net.minecraft;

/** How a block state is drawn. */
public enum class_2464 {
    /** INVISIBLE. */
    field_11455,
    /** MODEL. */
    field_11458;
}
