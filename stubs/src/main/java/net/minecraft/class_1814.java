// Stand-in for Minecraft's Rarity (intermediary class_1814), written from this mod's calls.
package net.minecraft;

public enum class_1814 {
    /** RARE. */
    field_8903,
    /** EPIC. */
    field_8904,
    /** COMMON. */
    field_8906,
    /** UNCOMMON. */
    field_8907;
}
