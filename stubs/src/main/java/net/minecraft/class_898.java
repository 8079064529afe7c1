// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898), written from this mod's calls.
package net.minecraft;

/** Shared state of entity rendering: the camera the frame is drawn from. */
public class class_898 {
    /** camera. */
    public class_4184 field_4686 = new class_4184();
}
