// Stand-in for Minecraft's BiomeColors (intermediary class_1163), written from this mod's calls.
package net.minecraft;

/** Biome tints at a position; the stand-in has no biome blending and gives the plain default tints. */
public class class_1163 {
    /** getFoliageColor: packed RGB. */
    public static int method_4966(class_1937 world, class_2338 pos) {
        return 0x48B518;
    }

    /** getWaterColor: packed RGB. */
    public static int method_4961(class_1937 world, class_2338 pos) {
        return 0x3F76E4;
    }
}
