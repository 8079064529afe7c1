// Stand-in for Minecraft's SpriteAtlasTexture (intermediary class_1059), written from this mod's calls.
package net.minecraft;

public class class_1059 {
    /** BLOCK_ATLAS_TEXTURE. */
    public static final class_2960 field_5275 = class_2960.method_60656("textures/atlas/blocks.png");
}
