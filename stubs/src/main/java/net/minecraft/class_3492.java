// Stand-in for Minecraft's StructurePlacementData (intermediary class_3492), written from this mod's calls.
package net.minecraft;

public class class_3492 {
    private class_2470 rotation = class_2470.field_11467;
    private class_2338 position = new class_2338(0, 0, 0);

    /** setIgnoreEntities. */
    public class_3492 method_15133(boolean ignoreEntities) {
        return this;
    }

    /** setRotation. */
    public class_3492 method_15123(class_2470 rotation) {
        this.rotation = rotation;
        return this;
    }

    /** setMirror. */
    public class_3492 method_15125(class_2415 mirror) {
        return this;
    }

    /** setPosition: the pivot of rotation. */
    public class_3492 method_15119(class_2338 position) {
        this.position = position;
        return this;
    }

    /** getRotation. */
    public class_2470 method_15113() {
        return rotation;
    }

    /** getPosition. */
    public class_2338 method_15134() {
        return position;
    }
}
