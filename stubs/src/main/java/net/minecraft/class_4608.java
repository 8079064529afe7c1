// Stand-in for Minecraft's OverlayTexture (intermediary class_4608), written from this mod's calls.
package net.minecraft;

public class class_4608 {
    /** DEFAULT_UV: the packed overlay coordinate for "no overlay" (u 0, v 10). */
    public static final int field_21444 = 10 << 16;
}
