// Stand-in for Minecraft's WorldRenderer (intermediary class_761), written from this mod's calls.
package net.minecraft;

public class class_761 {
    /** getLightmapCoordinates(world, pos): the world's sky and block light at a position, packed. */
    public static int method_23794(class_1937 world, class_2338 pos) {
        int sky = world.method_8314(class_1944.field_9284, pos);
        int block = world.method_8314(class_1944.field_9282, pos);
        return sky << 20 | block << 4;
    }
}
