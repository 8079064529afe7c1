// Stand-in for Minecraft's Sprite (intermediary class_1058), written from this mod's calls.
package net.minecraft;

/** A texture in an atlas; the stand-in's sprite covers its whole atlas. */
public class class_1058 {
    private final class_2960 id;

    public class_1058(class_2960 id) {
        this.id = id;
    }

    /** getFrameU: the atlas u of a point 0..1 across the sprite. */
    public float method_4580(float frame) {
        return frame;
    }

    /** getFrameV: the atlas v of a point 0..1 down the sprite. */
    public float method_4570(float frame) {
        return frame;
    }

    @Override
    public String toString() {
        return "sprite " + id;
    }
}
